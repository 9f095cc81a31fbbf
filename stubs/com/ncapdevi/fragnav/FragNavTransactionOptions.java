/*
 * Stand-in for FragNav's transaction options (com.ncapdevi.fragnav.FragNavTransactionOptions):
 * the transition that tab switches use.
 */
package com.ncapdevi.fragnav;

/**
 * Keeps only the transition id; unset, the builder leaves it zero.
 */
public class FragNavTransactionOptions {
    final int transition;

    private FragNavTransactionOptions(int transition) {
        this.transition = transition;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private int transition;

        public Builder transition(int transition) {
            this.transition = transition;
            return this;
        }

        public FragNavTransactionOptions build() {
            return new FragNavTransactionOptions(transition);
        }
    }
}
