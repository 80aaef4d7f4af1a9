package com.util.ppp.ppap.core.util;

import java.util.Date;

import kotlinx.serialization.descriptors.b;

import unnamed.bc;
import unnamed.bk;
import unnamed.bw;
import unnamed.f10;
import unnamed.pm;
import unnamed.s9;

/**
 * Serializes a Date as its epoch-millisecond long, so only the instant survives, not a time zone.
 */
public final class DateSerializer implements pm {
   public static final DateSerializer INSTANCE = new DateSerializer();

   private DateSerializer() {
   }

   @Override
   public f10 getDescriptor() {
      return b.a("Date", bw.k);
   }

   @Override
   public void serialize(bc encoder, Object value) {
      this.serialize(encoder, (Date)value);
   }

   @Override
   public Date deserialize(s9 decoder) {
      bk.g("decoder", decoder);
      // Reads back the same millisecond count that serialize writes.
      return new Date(decoder.decodeLong());
   }

   public void serialize(bc encoder, Date value) {
      bk.g("encoder", encoder);
      bk.g("value", value);
      encoder.encodeLong(value.getTime());
   }
}
