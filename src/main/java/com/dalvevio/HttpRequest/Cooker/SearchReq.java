package com.dalvevio.HttpRequest.Cooker;

import com.dalvevio.HttpRequest.BaseRequest;

/**
 * Request of a recipe search: the key words, one page of results, in one language.
 */
public class SearchReq extends BaseRequest {
    /**
     * Key holds the search words; PageNumber and PageSize choose the page of results.
     */
    private String LanguageCode;
    private String Key;
    private int PageNumber;
    private int PageSize;

    public void setLanguageCode(String languageCode) {
        LanguageCode = languageCode;
    }

    public void setKey(String key) {
        Key = key;
    }

    public void setPageNumber(int pageNumber) {
        PageNumber = pageNumber;
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }
}
