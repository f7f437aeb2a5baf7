// Stands in for the ads SDK's InitializationStatus. Carries nothing.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
