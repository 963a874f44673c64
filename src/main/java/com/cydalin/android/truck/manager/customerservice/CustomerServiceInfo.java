/*
 * An immutable pair of ServiceSource and ServiceTarget, made only through Builder. build takes
 * whatever the builder holds, so either part may be null, and DataCleaner skips a null part.
 */
package com.cydalin.android.truck.manager.customerservice;

/**
 * A customer service session to open: its source and, when known, its target.
 */
public class CustomerServiceInfo {
    private final ServiceSource source;
    private final ServiceTarget target;

    private CustomerServiceInfo(Builder builder) {
        this.source = builder.source;
        this.target = builder.target;
    }

    public ServiceSource getSource() {
        return source;
    }

    public ServiceTarget getTarget() {
        return target;
    }

    public static class Builder {
        private ServiceSource source;
        private ServiceTarget target;

        public Builder setSource(ServiceSource source) {
            this.source = source;
            return this;
        }

        public Builder setTarget(ServiceTarget target) {
            this.target = target;
            return this;
        }

        /**
         * Each call makes a new info object. Later setter calls on the builder do not change infos
         * already built.
         */
        public CustomerServiceInfo build() {
            return new CustomerServiceInfo(this);
        }
    }
}
