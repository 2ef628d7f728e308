/*
 * Defines the string values the app uses for search kinds, media kinds, channel search, search
 * filters and place search, each as an enum that carries its text. toString returns that text, so
 * a constant can be placed straight into a string; the NONE constants carry null and so render as
 * null. equalsName compares a raw string with the carried text and returns false for a null
 * argument.
 */
package co.eldador.app;

public class FokoTypes {

    /**
     * Example: SearchType.IMAGE.toString() gives "image", and IMAGE.equalsName("image") is true
     * while equalsName("Image") is false, since String.equals is case-sensitive.
     */
    public enum SearchType {
        POST ("post"),
        IMAGE ("image"),
        PROJECT ("project"),
        DOCUMENT ("document"),
        NONE (null);

        private final String mText;
        SearchType(final String text) {
            this.mText = text;
        }

        @Override
        public String toString() {
            return mText;
        }

        public boolean equalsName(String otherName) {
            return otherName != null && mText.equals(otherName);
        }
    }

    public enum MediaType {
        IMAGE ("image"),
        TEXT ("text"),
        NONE (null);

        private final String mText;
        MediaType(final String text) {
            this.mText = text;
        }

        @Override
        public String toString() {
            return mText;
        }

        public boolean equalsName(String otherName) {
            return otherName != null && mText.equals(otherName);
        }
    }

    public enum SearchChannelType {
        DM ("dm"),
        NONE (null);

        private final String mText;
        SearchChannelType(final String text) {
            this.mText = text;
        }

        @Override
        public String toString() {
            return mText;
        }

        public boolean equalsName(String otherName) {
            return otherName != null && mText.equals(otherName);
        }
    }

    public enum FilterSearchType {
        USERS ("users"),
        TAGS ("tags"),
        PLACES ("places");

        private final String mText;
        FilterSearchType(final String text) {
            this.mText = text;
        }

        @Override
        public String toString() {
            return mText;
        }

        public boolean equalsName(String otherName) {
            return otherName != null && mText.equals(otherName);
        }
    }

    public enum LocationSearchType {
        FOKOPLACES ("fokoplaces"),
        /**
         * This text is mixed case, so equalsName matches only the exact spelling
         * "fokoAndGooglePlaces".
         */
        FOKOANDGOOGLEPLACES ("fokoAndGooglePlaces");

        private final String mText;
        LocationSearchType(final String text) {
            this.mText = text;
        }

        @Override
        public String toString() {
            return mText;
        }

        public boolean equalsName(String otherName) {
            return otherName != null && mText.equals(otherName);
        }
    }
}
