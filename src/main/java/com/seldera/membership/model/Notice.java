package com.seldera.membership.model;

/**
 * Plain notice record. The fields are public and also have getters and setters, so both access
 * paths read the same value.
 */
public class Notice{

public int id;
public String title;
public String content;
public String url;
public String readYn;
public String regDate;
public String regSelectDate;
public String regSelectTime;
/**
 * Leaves id at 0 and every string null until the setters run.
 */
public Notice() {
}
public int getId() {
return id;
}
public void setId(int id) {
this.id = id;
}
public String getTitle() {
return title;
}
public void setTitle(String title) {
this.title = title;
}
public String getContent() {
return content;
}
public void setContent(String content) {
this.content = content;
}
public String getUrl() {
return url;
}
public void setUrl(String url) {
this.url = url;
}
public String getReadYn() {
return readYn;
}
public void setReadYn(String readYn) {
this.readYn = readYn;
}
public String getRegDate() {
return regDate;
}
public void setRegDate(String regDate) {
this.regDate = regDate;
}
public String getRegSelectDate() {
return regSelectDate;
}
public void setRegSelectDate(String regSelectDate) {
this.regSelectDate = regSelectDate;
}
public String getRegSelectTime() {
return regSelectTime;
}
public void setRegSelectTime(String regSelectTime) {
this.regSelectTime = regSelectTime;
}
@Override
public String toString() {
// The text is labelled NoticeVo, not Notice, so searches through logged output must use that
// label.
return "NoticeVo [id=" + id + ", title=" + title + ", content="
+ content + ", url=" + url + ", readYn=" + readYn + ", regDate="
+ regDate + ", regSelectDate=" + regSelectDate + ", regSelectTime="
+ regSelectTime + "]";
}
public Notice(int id, String title, String content, String url,
String readYn, String regDate, String regSelectDate,
String regSelectTime) {

this.id = id;
this.title = title;
this.content = content;
this.url = url;
this.readYn = readYn;
this.regDate = regDate;
this.regSelectDate = regSelectDate;
this.regSelectTime = regSelectTime;
}


}
