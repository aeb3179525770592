package com.evmemex.health.model;

import android.os.Bundle;

import java.io.Serializable;

/**
 * Base of the models that travel between screens. It has no fields and no public getters, so it
 * adds nothing to the JSON of its subclasses.
 */
public abstract class AbstractModel implements Serializable {

    protected AbstractModel() {

    }

    protected AbstractModel(AbstractModel abstractModel) {

    }

    /**
     * Key under which toBundle stores this object; the receiving screen reads the same key.
     */
    protected abstract String getBundleKey();

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putSerializable(getBundleKey(), this);
        return bundle;
    }
}
