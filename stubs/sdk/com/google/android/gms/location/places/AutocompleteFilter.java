// Stand-in for Google Play services places: com.google.android.gms.location.places.AutocompleteFilter (the code
// passes none; it only types the parameter).
package com.google.android.gms.location.places;

public final class AutocompleteFilter {
    private AutocompleteFilter() {
    }
}
