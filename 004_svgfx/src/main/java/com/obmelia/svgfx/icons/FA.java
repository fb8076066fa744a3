package com.obmelia.svgfx.icons;

/**
 * Font Awesome icons in the shape of {@link Bi}: each constant holds the SVG file's base name. The
 * prefix of the constant name picks the style folder (FAB_ brands, FAS_ solid, else regular).
 */
public enum FA {
    FA_BELL("bell"),
    FAS_BELL("bell"),
    FAB_GITHUB("github"),
    ;

    private final String icon;

    FA(String icon) {
        this.icon = icon;
    }

    /**
     * Returns the SVG file's base name, without folder or extension, e.g. "bell".
     */
    public String getIcon() {
        return icon;
    }
}
