package com.cydalin.android.truck.manager.view.wheel;

public abstract class AbstractWheelAdapter {
}
