/*
 * Keeps one slide's image, rel_id and url as package-visible strings. The only constructor sets
 * all three together, and setters can change them later.
 */
package com.pelletia.entity;

public class Stroyslide {
String image;
String rel_id;
String url;
public String getImage() {
	return image;
}
public void setImage(String image) {
	this.image = image;
}
public String getRel_id() {
	return rel_id;
}
public void setRel_id(String rel_id) {
	this.rel_id = rel_id;
}
public String getUrl() {
	return url;
}
public void setUrl(String url) {
	this.url = url;
}
public Stroyslide(String image, String rel_id, String url) {
	super();
	this.image = image;
	this.rel_id = rel_id;
	this.url = url;
}

}
