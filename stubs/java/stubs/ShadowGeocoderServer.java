package stubs;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the geocoder's server, which can't be had here: a Robolectric shadow of Geocoder
 * whose getFromLocationName answers from the addresses that a test or a run has given it with
 * addAddress, at most maxResults of those whose feature name or locality holds the name asked.
 */
@Implements(Geocoder.class)
public class ShadowGeocoderServer {

  private static final List<Address> addresses = new ArrayList<Address>();

  public static void addAddress(Address address) {
    addresses.add(address);
  }

  public static void clearAddresses() {
    addresses.clear();
  }

  @Implementation
  protected List<Address> getFromLocationName(String locationName, int maxResults) {
    // A null locationName throws NullPointerException here, whereas Geocoder throws
    // IllegalArgumentException for it.
    String name = locationName.toLowerCase();
    List<Address> found = new ArrayList<Address>();
    for (Address address : addresses) {
      if (found.size() < maxResults && (holds(address.getFeatureName(), name) || holds(address.getLocality(), name))) {
        found.add(address);
      }
    }
    return found;
  }

  private static boolean holds(String text, String name) {
    return text != null && text.toLowerCase().contains(name);
  }
}
