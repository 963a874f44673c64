/*
 * A list of event photo type options whose first entry is a fixed "all events" option, followed by
 * the types loaded from the server. A map from name to entity lets callers turn the chosen option
 * back into its type. onActivityCreated shows the default option right away and starts the load.
 * isLoading and isLoaded let reload start a new request only when none is pending and no
 * successful load has happened yet.
 */
package com.cydalin.android.truck.manager.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.entity.ReportOptionEntity;
import com.cydalin.android.truck.manager.net.entity.smarteye.EventPhotoTypeEntity;
import com.cydalin.android.truck.manager.net.entity.smarteye.EventPhotoTypeListResponse;
import com.cydalin.android.truck.manager.net.report.ApiCallbacks;
import com.cydalin.android.truck.manager.net.report.EventPhotoTypeApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 事件图片类型选项
 */
public class EventPhotoTypeFragment extends OptionListFragment {

    /**
     * Keyed by type name, so two types with the same name keep the later one. Cleared and rebuilt
     * on each answer.
     */
    private Map<String, EventPhotoTypeEntity> photoTypeMap = new HashMap<>();
    private boolean isLoading;
    private boolean isLoaded;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            setOptions(buildDefaultOptions());
            setSelectedPosition(0);
            loadPhotoTypes();
        }
    }

    public void reload() {
        // A second request is not started while one is pending or after a successful load, and
        // none starts once the fragment has left its activity.
        if (!isLoading && !isLoaded && getActivity() != null) {
            loadPhotoTypes();
        }
    }

    public boolean isLoadingState() {
        return isLoading;
    }

    /**
     * 获取事件图片类型
     */
    private void loadPhotoTypes() {
        isLoading = true;
        showLoading();
        EventPhotoTypeApi.getEventPhotoTypeList(getActivity(), new ApiCallbacks.ResponseCallback<EventPhotoTypeListResponse>() {
            @Override
            public void onSuccess(int statusCode, EventPhotoTypeListResponse resp) {
                // Any response clears the loading state, even an unsuccessful one. That case
                // resets the list to the default option and leaves isLoaded false. An answer
                // that arrives after the fragment has left its activity is dropped.
                isLoading = false;
                hideLoading();
                if (getActivity() != null) {
                    onPhotoTypesLoaded(resp);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                // The overlay stays visible with the error text. isLoaded stays false, so a later
                // reload can retry.
                showError();
                isLoading = false;
            }
        });
    }

    /**
     * A single enabled option, which always sits at position 0.
     */
    private ArrayList<ReportOptionEntity> buildDefaultOptions() {
        ArrayList<ReportOptionEntity> result = new ArrayList<>();
        ReportOptionEntity allEvent = new ReportOptionEntity();
        allEvent.setOptionName(getString(R.string.label_option_all_event));
        allEvent.setEnabled(true);
        result.add(allEvent);
        return result;
    }

    private void onPhotoTypesLoaded(EventPhotoTypeListResponse resp) {
        // Cleared first, so an unsuccessful answer leaves no stale types from an earlier load.
        photoTypeMap.clear();
        ArrayList<ReportOptionEntity> typeOptions = buildDefaultOptions();
        if (resp != null && resp.isSuccess()) {
            isLoaded = true;
            List<EventPhotoTypeEntity> photoTypes = resp.getData();
            for (EventPhotoTypeEntity entity : photoTypes) {
                photoTypeMap.put(entity.getName(), entity);
                ReportOptionEntity option = new ReportOptionEntity();
                option.setEnabled(true);
                option.setOptionName(entity.getName());
                typeOptions.add(option);
            }
        }
        setOptions(typeOptions);
        // Selection returns to the "all events" option after every answer.
        setSelectedPosition(0);
    }

    /**
     * Returns null for a name that was not loaded, such as the default option's name.
     */
    public EventPhotoTypeEntity getPhotoType(String name) {
        return photoTypeMap.get(name);
    }
}
