// Stand-in for Google Play services' API key type (its host, the Play services app, is not on
// these machines): names an API that a GoogleApiClient is built with.
package com.google.android.gms.common.api;

public final class Api {
}
