/*
 * Serializes java.util.Date for kotlinx.serialization as one primitive long of epoch milliseconds,
 * through the shared INSTANCE. The untyped serialize overload casts its value and delegates to the
 * Date overload, and deserialize rebuilds a Date from the decoded long.
 */
package com.util.ppp.ppap.core.util;

import java.util.Date;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.PrimitiveKind;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.SerialDescriptorsKt;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import unnamed.Checks;

public final class DateSerializer implements KSerializer {
   public static final DateSerializer INSTANCE = new DateSerializer();

   private DateSerializer() {
   }

   @Override
   public SerialDescriptor getDescriptor() {
      // Declaring kind LONG matches the single encodeLong and decodeLong calls below.
      return SerialDescriptorsKt.PrimitiveSerialDescriptor("Date", PrimitiveKind.LONG.INSTANCE);
   }

   @Override
   public void serialize(Encoder encoder, Object value) {
      this.serialize(encoder, (Date)value);
   }

   @Override
   public Date deserialize(Decoder decoder) {
      Checks.checkParameter("decoder", decoder);
      // Milliseconds are kept unchanged, so a Date round-trips exactly.
      return new Date(decoder.decodeLong());
   }

   public void serialize(Encoder encoder, Date value) {
      Checks.checkParameter("encoder", encoder);
      Checks.checkParameter("value", value);
      encoder.encodeLong(value.getTime());
   }
}
