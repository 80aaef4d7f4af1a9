/*
 * Turns "host:port" text into a socket address by prefixing a scheme, letting URL split host and
 * port, then resolving the host.
 */
package com.util.ppp.ppap.core.util;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;

import unnamed.Checks;

public final class NetKt {
   public static final InetSocketAddress parseInetSocketAddress(String address) {
      try {
         Checks.checkParameter("address", address);
         // For example "localhost:7890" gives port 7890; without a port, getPort returns -1 and
         // InetSocketAddress rejects it.
         URL url = new URL("https://" + address);
         return new InetSocketAddress(InetAddress.getByName(url.getHost()), url.getPort());
      } catch (Throwable thrown) {
         // Checked failures such as UnknownHostException propagate unwrapped.
         throw rethrow(thrown);
      }
   }

   // Rethrows checked exceptions without declaring them.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
