package com.cydalin.android.truck.manager.event;

import com.cydalin.android.truck.manager.net.entity.ContractLoadStatusEntity;

/**
 * Contract load status sent by a web page.
 */
public class ContractStatusEvent {
    private ContractLoadStatusEntity entity;

    public ContractLoadStatusEntity getEntity() {
        return entity;
    }

    public void setEntity(ContractLoadStatusEntity entity) {
        this.entity = entity;
    }
}
