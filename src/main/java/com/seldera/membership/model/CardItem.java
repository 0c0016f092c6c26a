/*
 * A mutable record for one group or card row, read from and written to the database. Screens fill
 * it through setters and read it through getters or the public fields. icon and useYn have setters
 * but no getters, and toString prints every field on one line.
 */
package com.seldera.membership.model;

/**
 * 카드 또는 그룹 한 건. type "1" 은 그룹, "2" 는 카드.
 */
public class CardItem{

public String type;
public int id;
public int groupId;
public String groupName;
public String cardName;
public String cardNumber;
/**
 * Holds a format name such as "EAN_13"; CardTest checks that each allowed value names a barcode
 * format.
 */
public String barcodeType;
public String icon;
/**
 * The colour as a decimal int string; GroupMain parses it with Integer.parseInt and uses a default
 * when that fails.
 */
public String color;
/**
 * Position in the main list; GroupMain writes it back unchanged, as a string, when it updates a
 * group.
 */
public int sort;
public String memo;
public String useYn;
public String regDate;
public String cardCheckBox;
public String barCodeVisible;
public CardItem() {
}
public String getType() {
return type;
}
public void setType(String type) {
this.type = type;
}
public int getId() {
return id;
}
public void setId(int id) {
this.id = id;
}
public int getGroupId() {
return groupId;
}
public void setGroupId(int groupId) {
this.groupId = groupId;
}
public String getGroupName() {
return groupName;
}
public void setGroupName(String groupName) {
this.groupName = groupName;
}
public String getCardName() {
return cardName;
}
public void setCardName(String cardName) {
this.cardName = cardName;
}
public String getCardNumber() {
return cardNumber;
}
public void setCardNumber(String cardNumber) {
this.cardNumber = cardNumber;
}
public String getBarcodeType() {
return barcodeType;
}
public void setBarcodeType(String barcodeType) {
this.barcodeType = barcodeType;
}
public void setIcon(String icon) {
this.icon = icon;
}
public String getColor() {
return color;
}
public void setColor(String color) {
this.color = color;
}
public int getSort() {
return sort;
}
public void setSort(int sort) {
this.sort = sort;
}
public String getMemo() {
return memo;
}
public void setMemo(String memo) {
this.memo = memo;
}
public void setUseYn(String useYn) {
this.useYn = useYn;
}
public String getRegDate() {
return regDate;
}
public void setRegDate(String regDate) {
this.regDate = regDate;
}
public String getCardCheckBox() {
return cardCheckBox;
}
public void setCardCheckBox(String cardCheckBox) {
this.cardCheckBox = cardCheckBox;
}
public String getBarCodeVisible() {
return barCodeVisible;
}
public void setBarCodeVisible(String barCodeVisible) {
this.barCodeVisible = barCodeVisible;
}
@Override
public String toString() {
return "CardItem [type=" + type + ", id=" + id + ", groupId=" + groupId
+ ", groupName=" + groupName + ", cardName=" + cardName + ", cardNumber="
+ cardNumber + ", barcodeType=" + barcodeType + ", icon=" + icon
+ ", color=" + color + ", sort=" + sort + ", memo=" + memo + ", useYn="
+ useYn + ", regDate=" + regDate + ", cardCheckBox=" + cardCheckBox
+ ", barCodeVisible=" + barCodeVisible + "]";
}


}
