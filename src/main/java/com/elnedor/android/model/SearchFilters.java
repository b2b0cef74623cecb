/*
 * Models the search filter controls the app receives as JSON, in four groups: checkbox sets,
 * drop-downs, text inputs and tabs. Every group has a key and a display name, plus its own list of
 * choices or placeholders held in a nested static class. The constructor and the field
 * initializers give every list an empty ArrayList, so a missing group or choice list reads as
 * empty rather than null. Gson fills the fields, and the getters return the stored lists directly,
 * so callers see and share the same instances.
 */
package com.elnedor.android.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public final class SearchFilters {

    /**
     * These fields are not final and have no setters; after construction only Gson, or a caller
     * holding a returned list, changes them.
     */
    @SerializedName("checkbox")
    private ArrayList<Checkbox> checkbox;

    @SerializedName("dropDown")
    private ArrayList<DropDown> dropDown;

    @SerializedName("inputs")
    private ArrayList<Input> inputs;

    @SerializedName("tabs")
    private ArrayList<Tab> tabs;

    /**
     * Gson uses this constructor, so a payload that omits a group still leaves an empty list
     * behind for callers to iterate.
     */
    public SearchFilters() {
        super();
        dropDown = new ArrayList();
        tabs = new ArrayList();
        inputs = new ArrayList();
        checkbox = new ArrayList();
    }

    public final ArrayList<Checkbox> getCheckbox() {
        return checkbox;
    }

    public final ArrayList<DropDown> getDropDown() {
        return dropDown;
    }

    public final ArrayList<Input> getInputs() {
        return inputs;
    }

    public final ArrayList<Tab> getTabs() {
        return tabs;
    }

    /**
     * One checkbox group: a key, a display name and its selectable options.
     */
    public static final class Checkbox {
        @SerializedName("key")
        private String key = "";

        @SerializedName("name")
        private String name = "";

        /**
         * Bound to the JSON key "result", singular, while DropDown and Tab read "results".
         * Renaming either side stops Gson from filling this list, and it stays empty.
         */
        @SerializedName("result")
        private ArrayList<CheckboxOption> result = new ArrayList();

        /**
         * One checkbox choice, holding only an id and a type. Both are "" when absent.
         */
        public static final class CheckboxOption {
            @SerializedName("id")
            private String id = "";

            @SerializedName("type")
            private String type = "";

            public CheckboxOption() {
                super();
            }

            public final String getId() {
                return this.id;
            }

            public final String getType() {
                return this.type;
            }
        }

        public Checkbox() {
            super();
        }

        public final String getKey() {
            return this.key;
        }

        public final String getName() {
            return this.name;
        }

        public final ArrayList<CheckboxOption> getResult() {
            return this.result;
        }
    }

    /**
     * One drop-down control, with its key, display name and list of entries.
     */
    public static final class DropDown {
        @SerializedName("key")
        private String key = "";

        @SerializedName("name")
        private String name = "";

        @SerializedName("results")
        private ArrayList<DropDownResult> results = new ArrayList();

        /**
         * One drop-down entry, holding an id, a parent value and a type, each a string that
         * defaults to "".
         */
        public static final class DropDownResult {
            @SerializedName("id")
            private String id = "";

            @SerializedName("parent")
            private String parent = "";

            @SerializedName("type")
            private String type = "";

            public DropDownResult() {
                super();
            }

            public final String getId() {
                return this.id;
            }

            public final String getParent() {
                return this.parent;
            }

            public final String getType() {
                return this.type;
            }
        }

        public DropDown() {
            super();
        }

        public final String getKey() {
            return this.key;
        }

        public final String getName() {
            return this.name;
        }

        public final ArrayList<DropDownResult> getResults() {
            return this.results;
        }
    }

    /**
     * One input field. It has no choices; instead it has a list of placeholder strings, which is
     * empty when "placeholders" is absent.
     */
    public static final class Input {
        @SerializedName("key")
        private String key = "";

        @SerializedName("name")
        private String name = "";

        @SerializedName("placeholders")
        private ArrayList<String> placeholders = new ArrayList();

        public Input() {
            super();
        }

        public final String getKey() {
            return this.key;
        }

        public final String getName() {
            return this.name;
        }

        public final ArrayList<String> getPlaceholders() {
            return this.placeholders;
        }
    }

    /**
     * One tab group. Each of its results carries a text label, min and max bounds and a selected
     * flag.
     */
    public static final class Tab {
        @SerializedName("key")
        private String key = "";

        @SerializedName("name")
        private String name = "";

        @SerializedName("results")
        private ArrayList<TabResult> results = new ArrayList();

        /**
         * min and max are strings and default to "", so a numeric parse has to handle the empty
         * case.
         */
        public static final class TabResult {
            @SerializedName("max")
            private String max = "";

            @SerializedName("min")
            private String min = "";

            /**
             * A primitive that starts false. A missing key or a JSON null leaves it false, because
             * Gson does not write null into primitives.
             */
            @SerializedName("selected")
            private boolean selected = false;

            @SerializedName("text")
            private String text = "";

            public TabResult() {
                super();
            }

            public final String getMax() {
                return this.max;
            }

            public final String getMin() {
                return this.min;
            }

            public final boolean isSelected() {
                return this.selected;
            }

            public final String getText() {
                return this.text;
            }
        }

        public Tab() {
            super();
        }

        public final String getKey() {
            return this.key;
        }

        public final String getName() {
            return this.name;
        }

        public final ArrayList<TabResult> getResults() {
            return this.results;
        }
    }
}
