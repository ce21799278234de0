/*
 * Bundles an HWB's status, recipient and payment fields with two image byte arrays and the ids
 * tying it to an HWB and a delivery, as a mutable bean with a direct getter and setter for each
 * field. No accessor validates or converts anything, so related fields such as tcAmount and
 * tcAmountStr, or id and hwbId, agree only as far as callers keep them in step.
 */
package com.mitaro.deliverymanifest.domain;

public class HWBTemporary {
    private long id;
    private long statusId;
    private String recipient;
    private String remarks;
    private double tcAmount;
    private String orNumber;
    /**
     * Stored as plain text with no format enforced.
     */
    private String timestamp;
    private String relationship;
    private String consignee;
    /**
     * setImage and setImageId keep the caller's array itself and the getters hand it back, so
     * changing that array afterwards changes what this object holds.
     */
    private byte[] image;
    private byte[] imageId;

    private long deliveryId;
    private String hwbNo;
    /**
     * Separate from id; nothing here links the two, so the caller must set both.
     */
    private long hwbId;
    private String manifestNo;
    /**
     * Text form of the amount, independent of tcAmount: setting either one leaves the other
     * unchanged.
     */
    private String tcAmountStr;

    public long getId() {
        return id;
    }
    public void setId(long id) {
        this.id = id;
    }
    public long getStatusId() {
        return statusId;
    }
    public void setStatusId(long statusId) {
        this.statusId = statusId;
    }
    public String getRecipient() {
        return recipient;
    }
    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }
    public String getRemarks() {
        return remarks;
    }
    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
    public double getTcAmount() {
        return tcAmount;
    }
    public void setTcAmount(double tcAmount) {
        this.tcAmount = tcAmount;
    }
    public String getOrNumber() {
        return orNumber;
    }
    public void setOrNumber(String orNumber) {
        this.orNumber = orNumber;
    }
    public String getTimestamp() {
        return timestamp;
    }
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
    public String getRelationship() {
        return relationship;
    }
    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }
    public String getConsignee() {
        return consignee;
    }
    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }
    public byte[] getImage() {
        return image;
    }
    public void setImage(byte[] image) {
        this.image = image;
    }
    public byte[] getImageId() {
        return imageId;
    }
    public void setImageId(byte[] imageId) {
        this.imageId = imageId;
    }
    public long getDeliveryId() {
        return deliveryId;
    }
    public void setDeliveryId(long deliveryId) {
        this.deliveryId = deliveryId;
    }
    public String getHwbNo() {
        return hwbNo;
    }
    public void setHwbNo(String hwbNo) {
        this.hwbNo = hwbNo;
    }
    public long getHwbId() {
        return hwbId;
    }
    public void setHwbId(long hwbId) {
        this.hwbId = hwbId;
    }
    public String getManifestNo() {
        return manifestNo;
    }
    public void setManifestNo(String manifestNo) {
        this.manifestNo = manifestNo;
    }
    public String getTcAmountStr() {
        return tcAmountStr;
    }
    public void setTcAmountStr(String tcAmountStr) {
        this.tcAmountStr = tcAmountStr;
    }
}
