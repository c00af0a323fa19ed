/*
 * Holds an update-account reply with the same eight fields as FeedbackResponse: five strings and
 * three lists. Each accessor reads or assigns its field directly. Any field left unset reads null.
 */
package com.dalvevio.data.response;

import java.util.List;

public class UpdateAccountResponse {

    private String PublicKey;
    private String URL;
    private String PolicyBase64;
    private String SignatureContent;
    private String CallbackContent;
    /**
     * FileMD5Contet is kept under that exact spelling in the field and in both accessors.
     */
    private List<String> FileMD5Contet;
    private List<Integer> FID;
    private List<Integer> AuthorId;

    public String getPublicKey() {
        return PublicKey;
    }

    public void setPublicKey(String PublicKey) {
        this.PublicKey = PublicKey;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public String getPolicyBase64() {
        return PolicyBase64;
    }

    public void setPolicyBase64(String PolicyBase64) {
        this.PolicyBase64 = PolicyBase64;
    }

    public String getSignatureContent() {
        return SignatureContent;
    }

    public void setSignatureContent(String SignatureContent) {
        this.SignatureContent = SignatureContent;
    }

    public String getCallbackContent() {
        return CallbackContent;
    }

    public void setCallbackContent(String CallbackContent) {
        this.CallbackContent = CallbackContent;
    }

    /**
     * Returns the list reference as stored, so changes made by a caller are visible to every
     * holder of that list.
     */
    public List<String> getFileMD5Contet() {
        return FileMD5Contet;
    }

    public void setFileMD5Contet(List<String> FileMD5Contet) {
        this.FileMD5Contet = FileMD5Contet;
    }

    /**
     * FID and AuthorId are set separately; nothing ties their sizes to each other or to
     * FileMD5Contet.
     */
    public List<Integer> getFID() {
        return FID;
    }

    public void setFID(List<Integer> FID) {
        this.FID = FID;
    }

    public List<Integer> getAuthorId() {
        return AuthorId;
    }

    public void setAuthorId(List<Integer> AuthorId) {
        this.AuthorId = AuthorId;
    }
}
