package com.lantatia.emulian.callback;

import android.content.Context;

import com.android.volley.VolleyError;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.utils.GsonProvider;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A callback that gets the answer's data already read into T (with Gson; a String T gets the text as it came).
 * T is taken from the subclass, so use it as {@code new TypedCallback<Bean>() { ... }}.
 * A failure arrives in onFailed and from there in onError; override the one you need.
 */
public abstract class TypedCallback<T> implements ApiClient.Callback {
    private final Type type;

    public TypedCallback() {
        Type superclass = getClass().getGenericSuperclass();
        type = superclass instanceof ParameterizedType
                ? ((ParameterizedType) superclass).getActualTypeArguments()[0] : String.class;
    }

    public TypedCallback(Context context) {
        this();
    }

    protected abstract void onSuccess(T data);

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(String result) {
        if (type == String.class) {
            onSuccess((T) result);
        } else {
            onSuccess(GsonProvider.getGson().<T>fromJson(result, type));
        }
    }

    @Override
    public void onFail(String errorInfo) {
        onFailed(new VolleyError(errorInfo));
    }

    public void onFailed(VolleyError error) {
        onError(error);
    }

    public void onError(Throwable e) {
    }
}
