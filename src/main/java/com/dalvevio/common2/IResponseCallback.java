package com.dalvevio.common2;

/**
 * 请求的回调：before, then one of success, error or timeout, then after.
 *
 * @param <T> 响应结果类型
 */
public interface IResponseCallback<T> {

    void before(IRequest request);

    void success(IRequest request, IResponse<T> response);

    void error(IRequest request, IResponse<T> response);

    /**
     * timeout gets no response object; success and error do.
     */
    void timeout(IRequest request);

    void after(IRequest request);
}
