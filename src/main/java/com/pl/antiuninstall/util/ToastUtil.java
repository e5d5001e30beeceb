/*
 * Shows a short toast using the context in ContextHolder, so callers need not pass one.
 */
package com.pl.antiuninstall.util;

import android.widget.Toast;

import com.pl.antiuninstall.ContextHolder;

public class ToastUtil {
    public static void show(String text) {
        Toast.makeText(ContextHolder.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
