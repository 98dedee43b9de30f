/*
 * Lets callers adjust share parameters for each target platform before sharing.
 */
package com.brinovan.app.share;

import cn.sharesdk.framework.Platform;

/**
 * 定义对分享的内容进行处理的接口。你可以通过onShare来判断将要分享到哪个社交平台里，从而对其内容进行分别处理。要求继承此接口并且设置到OnekeyShare中
 */
public interface ShareContentCustomizeCallback {
	public void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
