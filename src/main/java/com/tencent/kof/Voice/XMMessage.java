/*
 * Holds one voice chat message as a plain mutable record: who sent and received it, its read and
 * delete flags, its identifiers and time, the stored file's name, hash and size, and voice data
 * such as duration, recognised text and local and remote paths. Each of the 33 fields is a String
 * with a matching getter and setter and no checks. Flags, sizes, durations and timestamps
 * therefore arrive and leave as text, and toString writes them all out on one line.
 */
package com.tencent.kof.Voice;

/**
 * There is no constructor, so a new instance starts with every field null until setters fill it.
 * The class defines no equals or hashCode, so two messages with the same msgId are still distinct
 * objects to collections.
 */
public class XMMessage {
    private String storeServiceURL;//通讯存储服务URL
    private String identifier;//当前账号YhGameID
    /**
     * Flag values are compared as text, so a caller must test with equals against "1" or "0"; a
     * null here matches neither.
     */
    private String isSelf;//是否为自己发送的语音  0表示接受的  1表示自己发送的
    private String sender;//语音发送者的YHGameID
    private String receiver;//语音接受者的YHGameID
    private String type;//发送类型，群组或个人
    /**
     * Nothing here keeps isReaded in step with hasRead, nor isRemoteReaded with otherSideRead.
     * Each field of a pair is set on its own, so code that reads one must know which one its
     * writer filled.
     */
    private String isReaded;//语音是否已读 1已读  0未读(代表自己的未读)
    private String isRemoteReaded;//对方是否已读 1已读  0未读
    private String msgId;//消息唯一ID
    private String seqId;//消息序列ID
    /**
     * Being a String, the timestamp carries no unit or zone here. Sorting messages by it as text
     * only matches numeric order when every value has the same number of digits; for example,
     * "999" sorts after "1000".
     */
    private String timestamp;//消息时间 格式timestamp

    /**
     * msgType and postType have no allowed values defined in this class; whatever text the setter
     * receives is stored as is.
     */
    private String msgType;
    private String postType;
    private String otherSideRead;//对方是否读

    private String hasRead;//自己是否读过
    private String recvType;//接收类型
    //文件参数
    private String name;//文件名
    private String md5;//文件md5值
    /**
     * size and fileLength are separate fields and neither is derived from the other. Turning
     * either into a number is up to the caller and fails on null or non-numeric text.
     */
    private String size;//文件大小
    private String status;//语音存储状态 0删除  1未删除
    //差异部分
    private String contentType;//语音的类型
    /**
     * Duration is text as well, so numeric checks such as a minimum length need the caller to
     * parse it first.
     */
    private String duration;//语音时长
    private String asrText;//语音识别后的文字
    private String ttsText;//语音读出的文字
    private String localPath;//存储的本地路径
    private String remotePath;//存储的远端路径
    /**
     * Setting localPath does not change downloadStatus; each is written only through its own
     * setter.
     */
    private String downloadStatus;//下载状态  1 表示已经下载完成  0 表示未下载
    private String fileId;//UGC服务返回的媒体文件ID
    private String fileLength;//UGC服务返回的媒体文件大小
    private String fileExt;//UGC服务返回的媒体文件后缀
    private String displayName;//发送语音的人名字
    private String enabledPush;//后台推送

    //其他
    private String extra;//消息扩展(JSON OR XML存储)

    /**
     * Fields appear in a fixed order that differs from declaration order, with extra second. Each
     * value is wrapped in single quotes, so a null field and the text null both print as 'null';
     * for example, an unset sender gives sender='null'.
     */
    @Override
    public String toString() {
        return "XMMessage{" +
                "storeServiceURL='" + storeServiceURL + '\'' +
                ", extra='" + extra + '\'' +
                ", receiver='" + receiver + '\'' +
                ", type='" + type + '\'' +
                ", identifier='" + identifier + '\'' +
                ", isReaded='" + isReaded + '\'' +
                ", isRemoteReaded='" + isRemoteReaded + '\'' +
                ", status='" + status + '\'' +
                ", isSelf='" + isSelf + '\'' +
                ", sender='" + sender + '\'' +
                ", msgId='" + msgId + '\'' +
                ", seqId='" + seqId + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", contentType='" + contentType + '\'' +
                ", duration='" + duration + '\'' +
                ", asrText='" + asrText + '\'' +
                ", ttsText='" + ttsText + '\'' +
                ", localPath='" + localPath + '\'' +
                ", remotePath='" + remotePath + '\'' +
                ", downloadStatus='" + downloadStatus + '\'' +
                ", fileId='" + fileId + '\'' +
                ", fileLength='" + fileLength + '\'' +
                ", fileExt='" + fileExt + '\'' +
                ", displayName='" + displayName + '\'' +
                ", enabledPush='" + enabledPush + '\'' +
                ", msgType='" + msgType + '\'' +
                ", postType='" + postType + '\'' +
                ", otherSideRead='" + otherSideRead + '\'' +
                ", hasRead='" + hasRead + '\'' +
                ", recvType='" + recvType + '\'' +
                ", name='" + name + '\'' +
                ", md5='" + md5 + '\'' +
                ", size='" + size + '\'' +
                '}';
    }

    /**
     * Each accessor below only reads or replaces its own field, with no checks or side effects, so
     * setting any value, null included, never touches another field.
     */
    public String getEnabledPush() {
        return enabledPush;
    }

    public void setEnabledPush(String enabledPush) {
        this.enabledPush = enabledPush;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getPostType() {
        return postType;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public String getOtherSideRead() {
        return otherSideRead;
    }

    public void setOtherSideRead(String otherSideRead) {
        this.otherSideRead = otherSideRead;
    }

    public String getHasRead() {
        return hasRead;
    }

    public void setHasRead(String hasRead) {
        this.hasRead = hasRead;
    }

    public String getRecvType() {
        return recvType;
    }

    public void setRecvType(String recvType) {
        this.recvType = recvType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getStoreServiceURL() {
        return storeServiceURL;
    }

    public void setStoreServiceURL(String storeServiceURL) {
        this.storeServiceURL = storeServiceURL;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getIsReaded() {
        return isReaded;
    }

    public void setIsReaded(String isReaded) {
        this.isReaded = isReaded;
    }

    public String getIsRemoteReaded() {
        return isRemoteReaded;
    }

    public void setIsRemoteReaded(String isRemoteReaded) {
        this.isRemoteReaded = isRemoteReaded;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIsSelf() {
        return isSelf;
    }

    public void setIsSelf(String isSelf) {
        this.isSelf = isSelf;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getSeqId() {
        return seqId;
    }

    public void setSeqId(String seqId) {
        this.seqId = seqId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getAsrText() {
        return asrText;
    }

    public void setAsrText(String asrText) {
        this.asrText = asrText;
    }

    public String getTtsText() {
        return ttsText;
    }

    public void setTtsText(String ttsText) {
        this.ttsText = ttsText;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public String getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(String downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileLength() {
        return fileLength;
    }

    public void setFileLength(String fileLength) {
        this.fileLength = fileLength;
    }

    public String getFileExt() {
        return fileExt;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
