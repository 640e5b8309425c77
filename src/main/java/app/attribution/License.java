/*
 * Holds a license's display name and link, made through the nested Builder. The Builder starts url
 * as an empty string, so getUrl returns "" when setUrl is never called.
 * Attribution.Builder.addLicense creates these, passing both a name and a url.
 */
package app.attribution;

public class License {

    private String name;
    private String url;
    private String text;

    private License(String name, String url, String text) {
        this.name = name;
        this.url = url;
        this.text = text;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public static class Builder {

        private String name;
        private String url;
        private String text;

        public Builder(String name) {
            this.name = name;
            this.url = "";
            this.text = "";
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public License build() {
            return new License(name, url, text);
        }
    }
}
