package com.talbeto.business.utils.base;

/**
 * Holds the view between attachView and detachView. Java, so that Kotlin subclasses can read it
 * both as {@code view} and as {@code getView()}; it is null once detached.
 */
public abstract class BasePresenter<V extends MvpView> {

    private V mView;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }

    public V getView() {
        return mView;
    }
}
