/*
 * Holds, as string constants in a nested permission class, the permission names the app refers to,
 * so code uses one spelling of each.
 */
package com.amazon.ember.restaurant.merchant;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.amazon.ember.restaurant.merchant.permission.C2D_MESSAGE";
        public static final String NOTIFICATION="com.amazon.ember.android.push.NOTIFICATION";
        public static final String RECEIVE_ADM_MESSAGE="com.amazon.ember.restaurant.merchant.permission.RECEIVE_ADM_MESSAGE";
    }
}
