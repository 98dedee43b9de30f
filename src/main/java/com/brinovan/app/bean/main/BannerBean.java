package com.brinovan.app.bean.main;

import com.brinovan.app.bean.BaseBean;

/**
 * 首页 banner（返回内容未被读取）
 */
public class BannerBean extends BaseBean {
}
