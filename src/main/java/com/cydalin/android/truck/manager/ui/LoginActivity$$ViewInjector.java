/*
 * Binds views of the login screen into a LoginActivity and routes their clicks to its handler
 * methods. inject looks up each view by id in the given source and casts it into the matching
 * target field where there is one. It then attaches a debouncing click listener that calls the
 * matching target method. reset later nulls the bound fields so the target no longer holds those
 * views.
 */
package com.cydalin.android.truck.manager.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cydalin.android.truck.manager.R;

public class LoginActivity$$ViewInjector<T extends LoginActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description if the id is absent, so every id used
        // here must exist in the layout being bound.
        view = (View) finder.findRequiredView(source, R.id.jump_layout, "field 'mJumpLayout'");
        target.mJumpLayout = (LinearLayout) finder.castView(view, R.id.jump_layout, "field 'mJumpLayout'");
        view = (View) finder.findRequiredView(source, R.id.btn_goto_login, "field 'mLogin' and method 'gotoLogin'");
        target.mLogin = (Button) finder.castView(view, R.id.btn_goto_login, "field 'mLogin'");
        // ButterKnife's debouncing listener collapses rapid repeat taps, so a double tap does not
        // call the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clicked) {
                target.gotoLogin(clicked);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.learn_through_practice, "field 'mPractice' and method 'onLearnThroughPractice'");
        target.mPractice = (Button) finder.castView(view, R.id.learn_through_practice, "field 'mPractice'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clicked) {
                target.onLearnThroughPractice(clicked);
            }
        });
        // This view gets a click handler but no field, which is why reset has nothing to clear for
        // it.
        view = (View) finder.findRequiredView(source, R.id.label_buy, "method 'onBuyBtnClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clicked) {
                target.onBuyBtnClick(clicked);
            }
        });
    }

    @Override public void reset(T target) {
        target.mJumpLayout = null;
        target.mLogin = null;
        target.mPractice = null;
    }
}
