/*
 * Holds a fixed set of Android package-name strings, built on the first call to getMarketPackages
 * and kept in a static field for the rest of the process. Callers get the shared HashSet itself,
 * so membership checks are constant time and any change a caller makes is seen by every later
 * caller.
 */
package com.solmera.owl;

import java.util.HashSet;

public final class MarketPackages {
	/**
	 * null until initMarketPackages runs; the field is package-private, so code in this package
	 * can read it directly and may see null.
	 */
	static HashSet<String> marketPackages;

	/**
	 * Each call makes a new set and discards the earlier one, so the contents always match the
	 * list below; the add order has no effect on lookups.
	 */
	static void initMarketPackages() {
		marketPackages = new HashSet<String>();
		marketPackages.add("com.uc.appstore");
		marketPackages.add("com.yingyonghui.market");
		marketPackages.add("com.dewmobile.kuaiya");
		marketPackages.add("com.qihoo.appstore");
		marketPackages.add("com.qihoo.gamecenter");
		marketPackages.add("com.wandoujia.phoenix2");
		marketPackages.add("com.m4399.gamecenter");
		marketPackages.add("com.xiaomi.market");
		marketPackages.add("com.tencent.android.qqdownloader");
		marketPackages.add("com.dragon.android.pandaspace");
		marketPackages.add("com.baidu.appsearch");
		marketPackages.add("com.hiapk.marketpho");
		marketPackages.add("cn.goapk.market");
		marketPackages.add("com.aspire.mm");
		marketPackages.add("com.eshore.ezone");
		marketPackages.add("com.mappn.gfan");
		marketPackages.add("com.huawei.appmarket");
		marketPackages.add("com.nduoa.nmarket");
		marketPackages.add("com.mumayi.market.ui");
		marketPackages.add("com.sogou.appmall");
		marketPackages.add("com.lenovo.leos.appstore");
		marketPackages.add("com.suning.market");
		marketPackages.add("com.jiubang.market");
		marketPackages.add("com.netease.apper");
		marketPackages.add("www3gyu.com");
		marketPackages.add("com.dianxinos.cms");
		marketPackages.add("com.gionee.aora.market");
		marketPackages.add("com.ml.activity");
		marketPackages.add("com.sec.android.app.samsungapps");
		marketPackages.add("cn.com.opda.android.update");
		marketPackages.add("com.infinit.wostore.ui");
		marketPackages.add("com.mobile.neng.apps");
		marketPackages.add("com.uucun1622.android.cms");
		marketPackages.add("cn.com.zol.market");
		marketPackages.add("com.baoruan.appstore");
		marketPackages.add("com.liqucn.android");
		marketPackages.add("com.skymobi.appstore");
		marketPackages.add("nalic.app.installer");
		marketPackages.add("com.xunlei.appmarket");
		marketPackages.add("cn.com.vapk.vstore.client");
		marketPackages.add("com.tencent.qqappmarket.hd");
		marketPackages.add("com.mumayi.market3g.ui");
		// This name was already added above; HashSet keeps one copy, so this add returns false and
		// changes nothing.
		marketPackages.add("com.mumayi.market.ui");
		marketPackages.add("com.sohu.store");
		marketPackages.add("com.idreamsky.hiledou");
		marketPackages.add("com.eoemobile.netmarket");
		// Also a repeat of an earlier entry, with no effect on the set.
		marketPackages.add("com.infinit.wostore.ui");
		// Repeat of an earlier entry; the set size counts it once.
		marketPackages.add("com.lenovo.leos.appstore");
		marketPackages.add("com.tencent.mm");
		marketPackages.add("com.immomo.momo");
		marketPackages.add("com.qihoo360.mobilesafe");
		marketPackages.add("com.xd.jiaoyin");
		marketPackages.add("com.dianping.v1");
		marketPackages.add("com.taobao.taobao");
		marketPackages.add("com.netease.cloudmusic");
		marketPackages.add("com.sina.weibo");
		marketPackages.add("me.papa");
		marketPackages.add("com.tencent.qqpimsecure");
		marketPackages.add("com.diguayouxi");
		marketPackages.add("com.tencent.mobileqq");
		marketPackages.add("com.tencent.qqgame");
		marketPackages.add("ctrip.android.view");
		marketPackages.add("com.cubic.autohome");
		marketPackages.add("com.xcar.activity");
		marketPackages.add("com.meilishuo");
		marketPackages.add("cn.emagsoftware.gamehall");
		marketPackages.add("com.muzhiwan.market");
		marketPackages.add("com.egame");
		marketPackages.add("cn.ninegame.gamemanager");
		marketPackages.add("com.duoku.gamesearch");
		marketPackages.add("com.appcate.gameking.gamecenter");
		marketPackages.add("com.nd.gamecenter91");
		marketPackages.add("com.renren.mobile.android");
	}

	public static HashSet<String> getMarketPackages() {
		// The list is only built when nothing has been stored yet, so repeat calls return the same
		// object.
		if (MarketPackages.marketPackages == null) {
			initMarketPackages();
		}
		return MarketPackages.marketPackages;
	}
}
