/*
 * Shows up to three side-by-side wheels for province, city and district. Each wheel has its own
 * AreaWheelAdapter and is recorded in wheelViews under its WheelType. Data enters through
 * getAdapter(type).setAreas, and the wheels are reachable through getWheelView. The view itself
 * only styles them, enlarging and recolouring the current item whenever a wheel reports a change.
 * setWheelViewType hides trailing wheels to give one-, two- or three-level pickers, and an
 * optional gradient shade can be drawn over the top and bottom edges.
 */
package com.cydalin.android.truck.manager.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.database.Area;
import com.cydalin.android.truck.manager.view.wheel.AbstractWheelAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 省市区选择器view
 */
public class AreaPickerView extends LinearLayout implements WheelView.OnWheelItemListener {

  /**
   * Default sizes in sp, used when the styled attributes are absent.
   */
  private static final int DEFAULT_TEXT_SIZE = 20;
  private static final int SELECTED_TEXT_SIZE = 22;
  private static final int SELECTED_TEXT_COLOR = Color.BLUE;
  private static final int DEFAULT_TEXT_COLOR = Color.parseColor("#FF101010");
  /**
   * Gradient stops shared by both shades, listed from the outer edge inward.
   */
  private static final int[] shadeColors = new int[] { 0xff111111, 0x00AAAAAA, 0x00AAAAAA };

  private AreaWheelAdapter provinceAdapter;
  private AreaWheelAdapter cityAdapter;
  private AreaWheelAdapter districtAdapter;
  private GradientDrawable topShade;
  private GradientDrawable bottomShade;
  /**
   * Filled by the add*Wheel methods during setupViews; getWheelView and setWheelViewType rely on
   * all three entries being present.
   */
  private Map<WheelType, WheelView> wheelViews = new HashMap<WheelType, WheelView>();

  private float textSize = DEFAULT_TEXT_SIZE;
  private float selectedTextSize = SELECTED_TEXT_SIZE;
  private int textColor = DEFAULT_TEXT_COLOR;
  private int selectedTextColor = SELECTED_TEXT_COLOR;
  /**
   * Off by default; onDraw draws the shade only after setShouldShowShade(true).
   */
  private boolean shouldShowShade = false;

  private static final double SHADE_RATIO = 1.5;
  /**
   * Number of rows each wheel shows at once.
   */
  private static final int VISIBLE_ITEMS = 5;

  /**
   * 一级选择框的类型
   */
  public enum WheelType {
    PROVINCE, CITY, DISTRICT
  }

  /**
   * Attributes are read by index 0 to 3 of wheelViewPicker, so the order there must stay: size,
   * selected size, color, selected color. getDimension returns sizes in pixels, which are kept
   * in sp, the unit that setTextSize takes.
   */
  public AreaPickerView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.wheelViewPicker);
    float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
    // Example: with scaledDensity 2 and no attribute, the default 20 * 2 = 40 px divided by 2
    // gives back 20 sp.
    textSize = a.getDimension(0, DEFAULT_TEXT_SIZE * scaledDensity) / scaledDensity;
    selectedTextSize = a.getDimension(1, SELECTED_TEXT_SIZE * scaledDensity) / scaledDensity;
    textColor = a.getColor(2, DEFAULT_TEXT_COLOR);
    selectedTextColor = a.getColor(3, SELECTED_TEXT_COLOR);
    // Releases the TypedArray; it must not be read after this.
    a.recycle();
    setupViews();
  }

  public AreaPickerView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AreaPickerView(Context context) {
    this(context, null);
  }

  /**
   * 设置wheel_view的类型：
   * <p>
   * 0-三级选择框<br />
   * 1-一级选择框<br />
   * 2-二级选择框
   * </p>
   */
  public void setWheelViewType(int type) {
    // All three wheels are read from wheelViews, so setupViews must have run first. Any type other
    // than 1 or 2 shows all three wheels.
    WheelView province = wheelViews.get(WheelType.PROVINCE);
    WheelView city = wheelViews.get(WheelType.CITY);
    WheelView district = wheelViews.get(WheelType.DISTRICT);
    switch (type) {
      case 1:
        province.setVisibility(View.VISIBLE);
        city.setVisibility(View.GONE);
        district.setVisibility(View.GONE);
        break;
      case 2:
        province.setVisibility(View.VISIBLE);
        city.setVisibility(View.VISIBLE);
        district.setVisibility(View.GONE);
        break;
      default:
        province.setVisibility(View.VISIBLE);
        city.setVisibility(View.VISIBLE);
        district.setVisibility(View.VISIBLE);
        break;
    }
  }

  /**
   * Clears any children, then adds the wheels left to right in province, city, district order. The
   * adapters are created here, after the constructor has read the sizes.
   */
  private void setupViews() {
    textColor = getResources().getColor(R.color.C5);
    selectedTextColor = getResources().getColor(R.color.C1);
    setOrientation(HORIZONTAL);
    removeAllViews();
    setGravity(Gravity.CENTER_VERTICAL);
    addProvinceWheel();
    addCityWheel();
    addDistrictWheel();
  }

  private void addProvinceWheel() {
    if (provinceAdapter == null) {
      provinceAdapter = new AreaWheelAdapter(getContext(), textSize, textColor);
    }
    // Zero width with weight 1 splits the row evenly among the wheels; a GONE wheel takes no
    // share, so the visible ones widen.
    LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
    params.weight = 1;
    WheelView provinceView = new WheelView(getContext());
    provinceView.setViewAdapter(provinceAdapter);
    provinceView.setVisibleItems(VISIBLE_ITEMS);
    // Non-cyclic wheel; this view listens for changes of the current item so it can restyle the
    // highlighted row.
    provinceView.setCyclic(false);
    provinceView.setCurrentItemListener(this);
    addView(provinceView, params);
    wheelViews.put(WheelType.PROVINCE, provinceView);
  }

  private void addCityWheel() {
    if (cityAdapter == null) {
      cityAdapter = new AreaWheelAdapter(getContext(), textSize, textColor);
    }
    LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
    params.weight = 1;
    WheelView cityView = new WheelView(getContext());
    cityView.setViewAdapter(cityAdapter);
    cityView.setVisibleItems(VISIBLE_ITEMS);
    cityView.setCyclic(false);
    cityView.setCurrentItemListener(this);
    addView(cityView, params);
    wheelViews.put(WheelType.CITY, cityView);
  }

  private void addDistrictWheel() {
    if (districtAdapter == null) {
      districtAdapter = new AreaWheelAdapter(getContext(), textSize, textColor);
    }
    LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
    params.weight = 1;
    WheelView districtView = new WheelView(getContext());
    districtView.setViewAdapter(districtAdapter);
    districtView.setVisibleItems(VISIBLE_ITEMS);
    districtView.setCyclic(false);
    districtView.setCurrentItemListener(this);
    addView(districtView, params);
    wheelViews.put(WheelType.DISTRICT, districtView);
  }

  public WheelView getWheelView(WheelType type) {
    return wheelViews.get(type);
  }

  /**
   * PROVINCE and any unmatched type return provinceAdapter.
   */
  public AreaWheelAdapter getAdapter(WheelType type) {
    switch (type) {
      case DISTRICT:
        return districtAdapter;
      case CITY:
        return cityAdapter;
      case PROVINCE:
      default:
        return provinceAdapter;
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (shouldShowShade)
      drawShade(canvas);
  }

  public void setShouldShowShade(boolean should) {
    shouldShowShade = should;
  }

  /**
   * Both gradients are built once and reused, but their bounds are recomputed on every draw so
   * they follow size changes. The top shade runs down from the top edge and the bottom shade up
   * from the bottom edge, each shadeHeight tall.
   */
  private void drawShade(Canvas canvas) {
    if (topShade == null) {
      topShade = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadeColors);
    }
    if (bottomShade == null) {
      bottomShade = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadeColors);
    }
    int shadeHeight = (int) (SHADE_RATIO * getHeight());
    topShade.setBounds(0, 0, getWidth(), shadeHeight);
    topShade.draw(canvas);
    bottomShade.setBounds(0, getHeight() - shadeHeight, getWidth(), getHeight());
    bottomShade.draw(canvas);
  }

  @Override
  public void onCurrentItemChanged(int position, View v, LinearLayout wheelView) {
    highlightItem(position, wheelView);
  }

  @Override
  public void onItemSelected(int position) {
  }

  /**
   * Resets every TextView child to the normal colour and size, then gives the child whose index
   * equals position the selected ones. Restyling all children means the previously highlighted row
   * loses its style without being tracked.
   */
  private void highlightItem(int position, LinearLayout wheelView) {
    for (int i = wheelView.getChildCount() - 1; i >= 0; i--) {
      View child = wheelView.getChildAt(i);
      if (child instanceof TextView) {
        ((TextView) child).setTextColor(textColor);
        ((TextView) child).setTextSize(textSize);
        if (i == position) {
          ((TextView) child).setTextColor(selectedTextColor);
          ((TextView) child).setTextSize(selectedTextSize);
        }
      }
    }
  }

  /**
   * Adapter over a list of Area whose names are the item texts; text size and colour are fixed at
   * construction.
   */
  public static class AreaWheelAdapter extends AbstractWheelAdapter {

    private int textColor;
    private float textSize;
    private List<Area> areas = new ArrayList<Area>();

    AreaWheelAdapter(Context context, float textSize, int textColor) {
      super(context);
      this.textColor = textColor;
      this.textSize = textSize;
    }

    @Override
    protected float getTextSize() {
      return textSize;
    }

    @Override
    protected int getTextColor() {
      return textColor;
    }

    @Override
    protected CharSequence getItemText(int index) {
      // index must lie in 0..getItemsCount()-1, or the list throws IndexOutOfBoundsException.
      return areas.get(index).getName();
    }

    @Override
    public int getItemsCount() {
      return areas.size();
    }

    public Area getItem(int index) {
      return areas.get(index);
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to data are not seen; null
     * or empty input leaves the wheel empty. notifyDataChanged runs in every case.
     */
    public void setAreas(List<Area> data) {
      areas.clear();
      if (data != null && data.size() > 0) {
        areas.addAll(data);
      }
      notifyDataChanged();
    }

    @Override
    public View getItemView(View convertView, ViewGroup parent) {
      // Blanks the text of whatever TextView the base class returns, which may be the recycled
      // convertView.
      View view = super.getItemView(convertView, parent);
      if (view != null && view instanceof TextView)
        ((TextView) view).setText("");
      return view;
    }

    @Override
    protected void configureTextView(TextView view) {
      view.setTextColor(getTextColor());
      view.setGravity(Gravity.CENTER);
      view.setTextSize(getTextSize());
      view.setLines(2);
      view.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
    }
  }
}
