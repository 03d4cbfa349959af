/*
 * One news entry as parsed from JSON: id, title, info, picture address, alt text, url and wtype.
 * ContentActivity picks the screen to open from wtype and passes on the id or the url.
 */
package com.bridevo.web0878.cx.activity;

/**
 * 新闻条目：wtype 1 网页，2 网页文章，3 专题，其他为文章
 */
public class news_class {
	/**
	 * A string, passed on unchanged as the ID extra.
	 */
	private String id;
	private String title;
	private String info;
	private String pic;
	private String alt;
	private String url;
	/**
	 * Is 0 when the JSON has no wtype, and 0 opens the item as an article.
	 */
	private int wtype;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getAlt() {
		return alt;
	}

	public void setAlt(String alt) {
		this.alt = alt;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getWtype() {
		return wtype;
	}

	public void setWtype(int wtype) {
		this.wtype = wtype;
	}
}
