// Stand-in for the Google Maps client: the map renderer is a host these machines lack.
package com.google.android.gms.maps.model;

public final class Marker {
    private final OverlayStore store;
    private final String id;
    LatLng position;
    BitmapDescriptor icon;
    private String title;
    private String snippet;
    private boolean draggable;
    /**
     * This always starts true, because these options carry no visibility; in the real API a marker
     * takes its starting visibility from its MarkerOptions.
     */
    private boolean visible = true;
    private Object tag;

    Marker(OverlayStore store, String id, MarkerOptions options) {
        this.store = store;
        this.id = id;
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.draggable = options.isDraggable();
    }

    public String getId() { return id; }
    public LatLng getPosition() { return position; }
    public void setPosition(LatLng latLng) { position = latLng; store.changed(); }
    public String getTitle() { return title; }
    public String getSnippet() { return snippet; }
    public void setIcon(BitmapDescriptor icon) { this.icon = icon; store.changed(); }
    public boolean isDraggable() { return draggable; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; store.changed(); }
    public Object getTag() { return tag; }
    public void setTag(Object tag) { this.tag = tag; }
    public void remove() { store.remove(this); }

    @Override public boolean equals(Object o) { return o instanceof Marker && id.equals(((Marker) o).id); }
    @Override public int hashCode() { return id.hashCode(); }
}
