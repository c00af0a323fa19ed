/*
 * Gives IResponseCallback empty before, success, error, timeout and after bodies, so a subclass
 * overrides only the hooks it needs; it also carries a settable int type.
 */
package com.dalvevio.common2;

/**
 * 回调的默认空实现，子类只需覆盖需要的方法
 *
 * @param <T> 响应数据类型
 */
public abstract class DefaultResponseCallback<T> implements IResponseCallback<T> {

    /**
     * Zero until setType is called.
     */
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void before(IRequest request) {

    }

    @Override
    public void success(IRequest request, IResponse<T> response) {

    }

    @Override
    public void error(IRequest request, IResponse<T> response) {

    }

    @Override
    public void timeout(IRequest request) {

    }

    @Override
    public void after(IRequest request) {

    }
}
