/*
 * What a carousel entry supplies: a title and an image address.
 */
package com.bridevo.web0878.cx.widget.largeslideing;

/**
 * 轮播图的一条广告：标题和图片地址
 */
public interface IndexAvdEntity {
	public String getLINKED_TITLE();

	public String getSERVER_DOMAIN();
}
