package com.cydalin.android.truck.manager.event;

import com.cydalin.android.truck.manager.net.entity.TimeSectionEntity;

/**
 * A web page asks for a date or time-range picker.
 */
public class TimeSectionEvent {
    private TimeSectionEntity timeSection;

    public TimeSectionEntity getTimeSection() {
        return timeSection;
    }

    public void setTimeSection(TimeSectionEntity timeSection) {
        this.timeSection = timeSection;
    }
}
