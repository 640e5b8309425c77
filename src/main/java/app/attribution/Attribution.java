/*
 * Holds the credit shown for one third-party item: a name, notice lines, licenses, a link, a
 * description and a drawable id. Objects come only from the nested Builder, whose build() passes
 * its collected values to the private constructor. The adapter reads them back through the
 * getters, and getNoticesText joins the notices for a single text view. The Builder starts the
 * lists empty, the strings empty and the drawable id at 0, so an item built with just a name gives
 * empty values rather than null.
 */
package app.attribution;

import java.util.ArrayList;
import java.util.List;

public class Attribution {

    /**
     * Puts a newline before each notice and then strips the first one, e.g. ["A", "B"] gives
     * "\nA\nB" and then "A\nB"; no notices gives "".
     */
    public String getNoticesText() {

        var noticesStringBuilder = new StringBuilder();

        for (var notice : notices) {
            noticesStringBuilder.append("\n").append(notice);
        }

        // Every notice gets a leading separator, so the first one is dropped again
        return noticesStringBuilder
                .toString()
                .replaceFirst("\n", "");
    }

    private String name;
    private List<String> notices;
    private List<License> licenses;
    private String url;
    private boolean iconic;
    private String description;
    /**
     * 0 means no image; the adapter hides the icon for that value.
     */
    private int imageResource;

    private Attribution(String name, List<String> notices, List<License> licenses, String url, boolean iconic, String description, int imageResource) {
        this.name = name;
        this.notices = notices;
        this.licenses = licenses;
        this.url = url;
        this.iconic = iconic;
        this.description = description;
        this.imageResource = imageResource;
    }

    public String getDescription() {
        return description;
    }

    public int getImageResource() {
        return imageResource;
    }

    public List<License> getLicenses() {
        return licenses;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public static class Builder {
        private String name;
        private List<String> notices;
        private List<License> licenses;
        private String url;
        private boolean iconic;
        private String description;
        private int imageResource;

        public Builder(String name) {
            this.name = name;
            this.notices = new ArrayList<>();
            this.licenses = new ArrayList<>();
            this.url = "";
            this.description = "";
            this.imageResource = 0;
        }

        public Builder addNotice(String notice) {
            this.notices.add(notice);
            return this;
        }

        public Builder addCopyright(String owner, String year) {
            this.notices.add( "Copyright " + year +  " " + owner);
            return this;
        }

        public Builder addLicense(String name, String url) {
            this.licenses.add(
                new License
                    .Builder(name)
                    .setUrl(url)
                    .build()
            );

            return this;
        }

        /**
         * The builder's own lists are handed over, not copied, so adding to this builder after
         * build() also changes the built object.
         */
        public Attribution build() {
            return new Attribution(
                name,
                notices,
                licenses,
                url,
                iconic,
                description,
                imageResource
            );
        }

        public Builder setIconic(boolean iconic) {
            this.iconic = iconic;
            return this;
        }

        public Builder setImageResource(int imageResource) {
            this.imageResource = imageResource;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }
    }

}
