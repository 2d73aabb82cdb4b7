/*
 * Stand-in (stubs/sdk) for ShareSDK's one-key share, which no registry serves: the platforms' share
 * services can't be had here, so they are not rebuilt. show() offers the platforms that are not
 * hidden; picking one records what would have been shared (SHARED) and tells the user it is done.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnekeyShare {
	/**
	 * Every share made, oldest first: "platform" and what was set (title, titleUrl, text, imageUrl,
	 * url, comment, site, siteUrl).
	 */
	public static final List<Map<String, String>> SHARED = new ArrayList<Map<String, String>>();

	private final Map<String, String> content = new HashMap<String, String>();
	private final List<String> hidden = new ArrayList<String>();

	/** Sign-in through the platforms' own apps; there is none here, so nothing to turn off. */
	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		content.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		content.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		content.put("text", text);
	}

	public void setImageUrl(String imageUrl) {
		content.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		content.put("url", url);
	}

	public void setComment(String comment) {
		content.put("comment", comment);
	}

	public void setSite(String site) {
		content.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		content.put("siteUrl", siteUrl);
	}

	/** Leaves the platform of that name (QQ.NAME, Wechat.NAME, SinaWeibo.NAME) out of the choice. */
	public void addHiddenPlatform(String name) {
		hidden.add(name);
	}

	/** Lets the user pick a platform and shares to it. */
	public void show(final Context context) {
		final List<String> platforms = new ArrayList<String>();
		for (String name : new String[] { Wechat.NAME, QQ.NAME, SinaWeibo.NAME }) {
			if (!hidden.contains(name)) {
				platforms.add(name);
			}
		}
		new AlertDialog.Builder(context).setTitle("分享到")
				.setItems(platforms.toArray(new String[0]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Map<String, String> share = new HashMap<String, String>(content);
						share.put("platform", platforms.get(which));
						SHARED.add(share);
						Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
					}
				}).show();
	}
}
