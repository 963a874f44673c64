/*
 * Shows a full-screen image pager for one stored advertisement, picked by the image type passed in
 * the launch intent, and closes itself whenever there is nothing to show. onCreate binds the
 * views, then loadImageType reads the type. showAdvertisement loads the stored record for the
 * current user, parses its JSON content, saves the record back with its show count set to 1, and
 * fills the pager. A radio-group indicator follows the pager through onPageSelected. Tapping the
 * last page follows the advertisement's link and closes the screen; a page delete or any bus event
 * also closes it, and back is ignored.
 */
package com.cydalin.android.truck.manager.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.event.BusEvent;
import com.cydalin.android.truck.manager.adapter.LinkOpener;
import com.cydalin.android.truck.manager.database.AdvertisementImageByType;
import com.cydalin.android.truck.manager.database.OrmDBUtils;
import com.cydalin.android.truck.manager.net.entity.AdvertisementEntity;
import com.cydalin.android.truck.manager.ui.traffic.TrafficViolationSummaryActivity;
import com.cydalin.android.truck.manager.utils.ActivityUtils;
import com.cydalin.android.truck.manager.utils.AccountUtils;
import com.cydalin.android.truck.manager.utils.AppImageUtils;
import com.cydalin.android.truck.manager.utils.JsonUtils;
import com.cydalin.android.truck.manager.utils.LinkType;
import com.cydalin.android.truck.manager.view.imagepager.ImagePager;
import com.cydalin.android.truck.manager.view.imagepager.ImagePagerCallbacks;

import java.util.Locale;

public class AdvertisementPreviewActivity extends BaseTitleActivity implements ViewPager.OnPageChangeListener {

    /**
     * Key of the int extra that start writes and loadImageType reads.
     */
    private static final String IMAGE_TYPE_EXTRA = "image_type";
    /**
     * Passed as the first argument of LinkOpener.open for every link that is not in-app.
     */
    private static final int LINK_SOURCE_ADVERTISEMENT = 5;

    private ImagePager imagePager;
    private RadioGroup pageIndicator;

    /**
     * -1 means no type was given; loadImageType finishes the activity in that case.
     */
    private int imageType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advertisment_preview);

        imagePager = (ImagePager) findViewById(R.id.image_pager);
        pageIndicator = (RadioGroup) findViewById(R.id.page_indicator);

        // May call finish before the screen is ever shown, when the type, the stored image or its
        // content is missing.
        loadImageType();
    }

    private void loadImageType() {
        Intent intent = getIntent();
        if (intent != null) {
            // An absent extra yields the default -1, which takes the finish branch below.
            imageType = intent.getIntExtra(IMAGE_TYPE_EXTRA, -1);
        }

        if(imageType != -1) {
            // Looks up the stored image by type and current user id; a null result is handled in
            // showAdvertisement by finishing.
            showAdvertisement(AppImageUtils.getAdvertisementImage(this, imageType, AccountUtils.getUserId(this)));
        } else {
            finish();
        }
    }

    private void showAdvertisement(AdvertisementImageByType image) {
        if(image != null) {
            final AdvertisementEntity entity =
                    JsonUtils.fromJsonQuietly(image.getContent(), AdvertisementEntity.class);

            if (entity != null) {
                // The record is saved after its show count is set to 1; the update is keyed by the
                // TRUCK_IMAGE group type and the user id, not by imageType.
                image.setShowCount(1);
                OrmDBUtils.updateAdvertisementImageByType(this,
                        AdvertisementImageByType.ImageGroup.TRUCK_IMAGE.getType(),
                        AccountUtils.getUserId(this), image);
                imagePager.setImageUrls(entity.getUrlList());
                imagePager.setPageChangeListener(this);
                // Built after setImageUrls so getPageCount already counts the new URLs, and
                // started at 0 to match the pager's first page.
                setupIndicator(imagePager.getPageCount(), 0);

                imagePager.setOnPageDeleteListener(new ImagePagerCallbacks.OnPageDeleteListener() {
                    @Override
                    public boolean onPageDelete(int position) {
                        AdvertisementPreviewActivity.this.finish();
                        return false;
                    }
                });

                imagePager.setOnItemClickListener(new ImagePagerCallbacks.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Only the last page reacts: with 3 URLs, only a tap on position 2 follows
                        // the link.
                        if(position == imagePager.getPageCount() - 1) {
                            handleLink(entity);
                        }
                    }
                });
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * An empty link URL does nothing and leaves the screen open. Otherwise the link is followed
     * and the activity always finishes, even when an in-app scheme matches neither ETC nor
     * VIOLATION.
     */
    private void handleLink(AdvertisementEntity entity) {
        String pageUrl = entity.getLinkUrl();
        if (!TextUtils.isEmpty(pageUrl)) {
            // The in-app link type is routed inside the app by URL scheme. Every other type is passed to
            // LinkOpener.
            if (entity.getLinkType() == LinkOpener.LINK_TYPE_IN_APP) {
                Uri uri = Uri.parse(pageUrl);
                String scheme = uri.getScheme();
                if (!TextUtils.isEmpty(scheme)) {
                    // Lowercasing with a fixed locale keeps the comparison stable on devices whose
                    // default locale has special case rules.
                    scheme = scheme.toLowerCase(Locale.US);
                    if (scheme.equals(LinkType.ETC.toString())) {
                        ActivityUtils.openEtcPage(this);
                    } else if (scheme.equals(LinkType.VIOLATION.toString())) {
                        startActivity(new Intent(this, TrafficViolationSummaryActivity.class));
                    }
                }
            } else {
                LinkOpener.open(LINK_SOURCE_ADVERTISEMENT, entity.getLinkType(), this, pageUrl, "", "");
            }

            // Reached for both link branches as long as the URL is non-empty.
            finish();
        }
    }

    /**
     * Clears old dots first so repeated calls never stack them; a single page gets no dots at all.
     */
    private void setupIndicator(int pageCount, int startIndex) {
        pageIndicator.removeAllViews();

        if(pageCount > 1) {
            for (int index = 0; index < pageCount; index++) {
                RadioButton button = new RadioButton(this);
                // Not clickable, so the dots only reflect the pager's position and cannot change
                // it.
                button.setClickable(false);
                button.setButtonDrawable(R.drawable.bg_pager_indicator_selector);
                RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Layout margins are in raw pixels, so this spacing does not scale with screen
                // density.
                layoutParams.leftMargin = 5;
                layoutParams.rightMargin = 5;
                pageIndicator.addView(button, layoutParams);
            }

            selectIndicator(startIndex);
        }
    }

    /**
     * Negative indexes are clamped to 0 and indexes past the last dot are ignored. Checking a
     * child makes the RadioGroup uncheck the one checked before, so exactly one dot is lit.
     */
    private void selectIndicator(int newIndex) {
        int selectionIndex = newIndex;

        if (selectionIndex < 0) {
            selectionIndex = 0;
        }

        // With one page there are no dots, the child count is 0, and nothing is checked.
        if (selectionIndex < pageIndicator.getChildCount()) {
            RadioButton button = (RadioButton) pageIndicator.getChildAt(selectionIndex);
            if (button != null) {
                button.setChecked(true);
            }
        }
    }

    /**
     * Back is swallowed; the screen closes only through a link, a page delete or a bus event.
     */
    @Override
    public void onBackPressed() {
        //Do nothing.
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations removes the transition on every path that calls finish.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onEventMainThread(BusEvent event) {
        // Lets the base class handle the event first; this screen then closes on any event.
        handleBusEvent(event);
        finish();
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    public static void start(Context context, int imageType) {
        Intent intent = new Intent(context, AdvertisementPreviewActivity.class);
        intent.putExtra(IMAGE_TYPE_EXTRA, imageType);
        context.startActivity(intent);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the lit dot in step with the page the user swiped to.
        selectIndicator(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
