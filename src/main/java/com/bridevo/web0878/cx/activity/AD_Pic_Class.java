/*
 * Lets a news item feed the carousel by exposing its title and picture address through
 * IndexAvdEntity.
 */
package com.bridevo.web0878.cx.activity;

import com.bridevo.web0878.cx.widget.largeslideing.IndexAvdEntity;

/**
 * 轮播广告：一条可以像新闻一样打开的条目
 */
public class AD_Pic_Class extends news_class implements IndexAvdEntity {

	public String getLINKED_TITLE() {
		return getTitle();
	}

	public String getSERVER_DOMAIN() {
		return getPic();
	}
}
