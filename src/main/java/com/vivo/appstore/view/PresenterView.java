package com.vivo.appstore.view;

/** The view side of a presenter pair (MVP): the presenter is handed to the view. */
public interface PresenterView<T> {
    void setPresenter(T presenter);
}
