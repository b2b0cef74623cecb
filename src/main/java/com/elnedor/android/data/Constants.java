/*
 * Defines fixed string keys, assigns them once in a static initializer, and exposes each through a
 * static getter and through a matching method on the Companion object. Callers can reach the same
 * String three ways: the public field, Constants.getXxx(), or Constants.Companion.getXxx(). None
 * of these paths changes a value.
 */
package com.elnedor.android.data;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * The constants that are used in the application.
 */
public final class Constants {
    /**
     * Blank finals: each must be assigned exactly once in the static block below, or the class
     * does not compile.
     */
    public static final String languageKey;
    public static final String loginEmailKey;
    public static final String loginPasswordKey;
    public static final String userIdKey;
    public static final String isAdminKey;
    public static final String mileKey;
    public static final String dropDownKey;
    public static final String tabsKey;
    public static final String inputKey;
    public static final String checkboxKey;
    public static final String listingTypeKey;
    public static final String propertyTypeKey;
    public static final String pricePeriodKey;
    public static final String userFirstNameKey;
    public static final String userPhoneKey;
    /**
     * Static initialisers run in textual order, so this object is built before the static block
     * assigns the keys. That is harmless only because the Companion constructor reads no field.
     */
    public static final Companion Companion = new Companion(null);

    static {
        // The exact characters, including case, are the value; changing a string changes what it
        // matches, while renaming a field does not. languageKey is a different string from the key
        // LocaleHelper stores the chosen language under.
        languageKey = "app_language";
        loginEmailKey = "LOGIN_EMAIL";
        loginPasswordKey = "LOGIN_PASSWORD";
        userIdKey = "USER_ID";
        isAdminKey = "IS_ADMIN";
        mileKey = "mile";
        dropDownKey = "DropDown";
        tabsKey = "Tabs";
        inputKey = "Input";
        checkboxKey = "Checkbox";
        listingTypeKey = "listing_type";
        propertyTypeKey = "property_type";
        pricePeriodKey = "price_period";
        userFirstNameKey = "user_firstname";
        userPhoneKey = "user_phone";
    }

    /**
     * Each static getter returns its field unchanged.
     */
    public static final String getLanguageKey() {
        return languageKey;
    }

    public static final String getCheckboxKey() {
        return checkboxKey;
    }

    public static final String getDropDownKey() {
        return dropDownKey;
    }

    public static final String getInputKey() {
        return inputKey;
    }

    public static final String getIsAdminKey() {
        return isAdminKey;
    }

    public static final String getListingTypeKey() {
        return listingTypeKey;
    }

    public static final String getLoginEmailKey() {
        return loginEmailKey;
    }

    public static final String getLoginPasswordKey() {
        return loginPasswordKey;
    }

    public static final String getPricePeriodKey() {
        return pricePeriodKey;
    }

    public static final String getPropertyTypeKey() {
        return propertyTypeKey;
    }

    public static final String getMileKey() {
        return mileKey;
    }

    public static final String getTabsKey() {
        return tabsKey;
    }

    public static final String getUserIdKey() {
        return userIdKey;
    }

    public static final String getUserFirstNameKey() {
        return userFirstNameKey;
    }

    public static final String getUserPhoneKey() {
        return userPhoneKey;
    }

    /**
     * Mirror of the static getters as instance methods; each forwards in one call.
     */
    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker is ignored; Companion is created with null for it.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public String getLanguageKey() {
            return Constants.getLanguageKey();
        }

        public String getCheckboxKey() {
            return Constants.getCheckboxKey();
        }

        public String getDropDownKey() {
            return Constants.getDropDownKey();
        }

        public String getInputKey() {
            return Constants.getInputKey();
        }

        public String getIsAdminKey() {
            return Constants.getIsAdminKey();
        }

        public String getListingTypeKey() {
            return Constants.getListingTypeKey();
        }

        public String getLoginEmailKey() {
            return Constants.getLoginEmailKey();
        }

        public String getLoginPasswordKey() {
            return Constants.getLoginPasswordKey();
        }

        public String getPricePeriodKey() {
            return Constants.getPricePeriodKey();
        }

        public String getPropertyTypeKey() {
            return Constants.getPropertyTypeKey();
        }

        public String getMileKey() {
            return Constants.getMileKey();
        }

        public String getTabsKey() {
            return Constants.getTabsKey();
        }

        public String getUserIdKey() {
            return Constants.getUserIdKey();
        }

        public String getUserFirstNameKey() {
            return Constants.getUserFirstNameKey();
        }

        public String getUserPhoneKey() {
            return Constants.getUserPhoneKey();
        }

    }
}
