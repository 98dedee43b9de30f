/*
 * Base for titled home sections: it inflates a shared layout holding a title, a description and a
 * content container into itself, then lets the subclass fill the container through
 * initContentView. initContentView runs inside the super constructor, before the subclass's own
 * field initializers, so a subclass field that has an initializer would overwrite whatever
 * initContentView assigned to it.
 */
package com.brinovan.app.homepanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinovan.app.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseHomePanel extends LinearLayout {

    protected Context context;

    private TextView titleTv;

    private TextView titleDescTv;

    protected LinearLayout contentContainer;


    public BaseHomePanel(Context context) {
        super(context);
        initView(context);
    }

    public BaseHomePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaseHomePanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        // Set before initContentView runs so that subclasses can use context there.
        this.context = context;
        contentContainer = (LinearLayout) View.inflate(context,R.layout.panel_base_home, this).findViewById(R.id.container);
        titleTv = (TextView) findViewById(R.id.title);
        titleDescTv = (TextView) findViewById(R.id.title_desc);
        initContentView();
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setTitle(String title){
        titleTv.setText(title);
    }

    public void setTitleDesc(String titleDesc){
        titleDescTv.setText(titleDesc);
    }

    /**
     * 初始化内容界面，把内容添加到contentContainer容器中
     */
    public abstract void initContentView();

    /**
     * Returns three placeholder strings, line0 to line2.
     */
    protected List<String> getMockList(){
        List<String> mockList = new ArrayList<String>();
        for(int i=0;i<3;i++){
            mockList.add("line"+i);
        }
        return mockList;
    }


}
