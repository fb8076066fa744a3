/*
 * Defines an immutable protobuf query message holding an entity name, a float vector, a count k, a
 * string-to-string metadata map and a hint, and encodes it to and from the protobuf binary format.
 * serializedSize totals the encoded byte count, and writeTo emits the fields in the same order and
 * with the same skip rules. mergeFrom reads tags until the end of input and layers them over the
 * current values to build a new instance. On the wire the metadata map is a repeated nested
 * MetadataEntry message, and a type mapper converts each entry to and from a (key, value) pair.
 * The companion objects provide descriptor lookup, construction from reflective field maps,
 * default instances and lenses for nested updates.
 */
package ch.dorralia.dmi.dbis.adam.http.grpc.adam

import com.trueaccord.lenses.{Lens, ObjectLens, Updatable}
import com.google.protobuf.CodedInputStream
import com.google.protobuf.CodedOutputStream
import com.google.protobuf.Descriptors.FieldDescriptor
import com.google.protobuf.Descriptors.Descriptor
import com.trueaccord.scalapb.{GeneratedEnumCompanion, GeneratedMessage, GeneratedMessageCompanion, Message}
import scala.collection.JavaConversions._

@SerialVersionUID(0L)
final case class SimpleQueryMessage(
    entity: String = "",
    query: Seq[Float] = Nil,
    k: Int = 0,
    metadata: Map[String, String] = Map.empty[String, String],
    hint: String = ""
    ) extends GeneratedMessage with Message[SimpleQueryMessage] with Updatable[SimpleQueryMessage] {
    // packed floats take four bytes each
    lazy val querySerializedSize: Int =
      // Byte length of the packed query payload, where every float takes a fixed four bytes;
      // writeTo writes it as the length prefix, so it must match what query.foreach actually
      // emits.
      4 * query.size
    @transient
    lazy val serializedSize: Int = {
      import com.google.protobuf.{CodedOutputStream => __CodedOutputStream}
      var __size = 0
      if (entity != "") { __size += __CodedOutputStream.computeStringSize(1, entity) }
      // One byte for the packed-field tag, then the varint length, then the payload; for example
      // three floats give 12 payload bytes, a one-byte varint for 12, and 14 bytes in all.
      if (query.nonEmpty) { __size += 1 + __CodedOutputStream.computeRawVarint32Size(querySerializedSize) + querySerializedSize }
      if (k != 0) { __size += __CodedOutputStream.computeInt32Size(3, k) }
      // Each map pair is sized as its own length-delimited MetadataEntry: one tag byte, a varint
      // length, then the entry's bytes. An empty map adds nothing.
      metadata.foreach(metadata => __size += 1 + __CodedOutputStream.computeRawVarint32Size(SimpleQueryMessage._typemapper_metadata.toBase(metadata).serializedSize) + SimpleQueryMessage._typemapper_metadata.toBase(metadata).serializedSize)
      if (hint != "") { __size += __CodedOutputStream.computeStringSize(5, hint) }
      __size
    }
    def writeTo(output: CodedOutputStream): Unit = {
      {
        val __v = entity
        // Fields holding their default value are left out of the output, matching the checks in
        // serializedSize, so a default message encodes to zero bytes.
        if (__v != "") {
          output.writeString(1, __v)
        }
      };
      if (query.nonEmpty) {
        // Field 2 with wire type 2 (length-delimited) marks the query as packed, so all floats
        // follow a single tag and length.
        output.writeTag(2, 2)
        output.writeRawVarint32(querySerializedSize)
        query.foreach(output.writeFloatNoTag)
      };
      {
        val __v = k
        if (__v != 0) {
          output.writeInt32(3, __v)
        }
      };
      metadata.foreach { __v =>
        // Each pair goes out under its own field-4 tag as a nested entry, so pair order follows
        // the map's iteration order.
        output.writeTag(4, 2)
        output.writeRawVarint32(SimpleQueryMessage._typemapper_metadata.toBase(__v).serializedSize)
        SimpleQueryMessage._typemapper_metadata.toBase(__v).writeTo(output)
      };
      {
        val __v = hint
        if (__v != "") {
          output.writeString(5, __v)
        }
      };
    }
    /**
     * Starts from this instance's values, so scalar fields read from the input replace them while
     * query floats and metadata pairs are appended to the existing ones.
     */
    def mergeFrom(__input: CodedInputStream): SimpleQueryMessage = {
      var __entity = this.entity
      val __query = (scala.collection.immutable.Vector.newBuilder[Float] ++= this.query)
      var __k = this.k
      val __metadata = (Map.newBuilder[String, String] ++= this.metadata)
      var __hint = this.hint
      var _done__ = false
      while (!_done__) {
        val _tag__ = __input.readTag()
        _tag__ match {
          // A tag of 0 means the end of the input or of the current limit, which ends the loop.
          case 0 => _done__ = true
          // Tags combine field number and wire type (field << 3 | type), so 10 is field 1 encoded
          // as a length-delimited string.
          case 10 =>
            __entity = __input.readString()
          case 18 => {
              val length = __input.readRawVarint32()
              // The limit confines the loop to this packed block's bytes, and popLimit restores
              // the outer limit so parsing continues after the block.
              val oldLimit = __input.pushLimit(length)
              while (__input.getBytesUntilLimit > 0) {
                __query += __input.readFloat()
              }
              __input.popLimit(oldLimit)
            }
          // Tag 21 is field 2 as a single unpacked 32-bit float; accepting it alongside tag 18
          // lets either encoding of the repeated field be read.
          case 21 =>
            __query += __input.readFloat()
          case 24 =>
            __k = __input.readInt32()
          case 34 =>
            // The Map builder keeps the last value for a repeated key, so a later entry overrides
            // an earlier one.
            __metadata += SimpleQueryMessage._typemapper_metadata.toCustom(com.trueaccord.scalapb.LiteParser.readMessage(__input, SimpleQueryMessage.MetadataEntry.defaultInstance))
          case 42 =>
            __hint = __input.readString()
          // Unknown tags are skipped and not kept, so fields this type does not declare are
          // dropped when the message is parsed and written again.
          case tag => __input.skipField(tag)
        }
      }
      SimpleQueryMessage(
          entity = __entity,
          query = __query.result(),
          k = __k,
          metadata = __metadata.result(),
          hint = __hint
      )
    }
    def withEntity(__v: String): SimpleQueryMessage = copy(entity = __v)
    def clearQuery = copy(query = Seq.empty)
    def addQuery(__vs: Float*): SimpleQueryMessage = addAllQuery(__vs)
    def addAllQuery(__vs: TraversableOnce[Float]): SimpleQueryMessage = copy(query = query ++ __vs)
    def withQuery(__v: Seq[Float]): SimpleQueryMessage = copy(query = __v)
    def withK(__v: Int): SimpleQueryMessage = copy(k = __v)
    def clearMetadata = copy(metadata = Map.empty)
    def addMetadata(__vs: (String, String)*): SimpleQueryMessage = addAllMetadata(__vs)
    def addAllMetadata(__vs: TraversableOnce[(String, String)]): SimpleQueryMessage = copy(metadata = metadata ++ __vs)
    def withMetadata(__v: Map[String, String]): SimpleQueryMessage = copy(metadata = __v)
    def withHint(__v: String): SimpleQueryMessage = copy(hint = __v)
    /**
     * Scalar fields at their default value come back as null, which reflection treats as unset;
     * query always returns the sequence, and metadata returns the pairs converted back to
     * MetadataEntry values. Field numbers outside 1 to 5 raise a MatchError.
     */
    def getField(__field: FieldDescriptor): scala.Any = {
      (__field.getNumber: @ _root_.scala.unchecked) match {
        case 1 => {
          val __t = entity
          if (__t != "") __t else null
        }
        case 2 => query
        case 3 => {
          val __t = k
          if (__t != 0) __t else null
        }
        case 4 => metadata.map(SimpleQueryMessage._typemapper_metadata.toBase)
        case 5 => {
          val __t = hint
          if (__t != "") __t else null
        }
      }
    }
    override def toString(): String = com.trueaccord.scalapb.TextFormat.printToUnicodeString(this)
    def companion = SimpleQueryMessage
}

object SimpleQueryMessage extends GeneratedMessageCompanion[SimpleQueryMessage] {
  implicit def messageCompanion: GeneratedMessageCompanion[SimpleQueryMessage] = this
  /**
   * Fields are looked up by descriptor position, 0 to 4 in declaration order, and missing ones
   * fall back to defaults. Metadata is expected as a sequence of MetadataEntry values, which
   * breakOut turns straight into a Map.
   */
  def fromFieldsMap(__fieldsMap: Map[FieldDescriptor, scala.Any]): SimpleQueryMessage = {
    require(__fieldsMap.keys.forall(_.getContainingType() == descriptor), "FieldDescriptor does not match message type.")
    val __fields = descriptor.getFields
    SimpleQueryMessage(
      __fieldsMap.getOrElse(__fields.get(0), "").asInstanceOf[String],
      __fieldsMap.getOrElse(__fields.get(1), Nil).asInstanceOf[Seq[Float]],
      __fieldsMap.getOrElse(__fields.get(2), 0).asInstanceOf[Int],
      __fieldsMap.getOrElse(__fields.get(3), Nil).asInstanceOf[Seq[SimpleQueryMessage.MetadataEntry]].map(SimpleQueryMessage._typemapper_metadata.toCustom)(_root_.scala.collection.breakOut),
      __fieldsMap.getOrElse(__fields.get(4), "").asInstanceOf[String]
    )
  }
  /**
   * Taken as index 5 among the message types declared in the AdamProto file descriptor, so it
   * depends on the message order there.
   */
  def descriptor: Descriptor = AdamProto.descriptor.getMessageTypes.get(5)
  def messageCompanionForField(__field: FieldDescriptor): GeneratedMessageCompanion[_] = {
    require(__field.getContainingType() == descriptor, "FieldDescriptor does not match message type.")
    var __out: GeneratedMessageCompanion[_] = null
    // Only field 4 (metadata) holds nested messages; any other field number fails this match with
    // a MatchError.
    __field.getNumber match {
      case 4 => __out = SimpleQueryMessage.MetadataEntry
    }
  __out
  }
  /**
   * No field of this message is an enum, so any call throws.
   */
  def enumCompanionForField(__field: FieldDescriptor): GeneratedEnumCompanion[_] = throw new MatchError(__field)
  lazy val defaultInstance = SimpleQueryMessage(
  )
  /**
   * The wire form of a single metadata map pair, with key as field 1 and value as field 2.
   */
  @SerialVersionUID(0L)
  final case class MetadataEntry(
      key: String = "",
      value: String = ""
      ) extends GeneratedMessage with Message[MetadataEntry] with Updatable[MetadataEntry] {
      @transient
      lazy val serializedSize: Int = {
        import com.google.protobuf.{CodedOutputStream => __CodedOutputStream}
        var __size = 0
        if (key != "") { __size += __CodedOutputStream.computeStringSize(1, key) }
        if (value != "") { __size += __CodedOutputStream.computeStringSize(2, value) }
        __size
      }
      def writeTo(output: CodedOutputStream): Unit = {
        {
          val __v = key
          if (__v != "") {
            output.writeString(1, __v)
          }
        };
        {
          val __v = value
          if (__v != "") {
            output.writeString(2, __v)
          }
        };
      }
      /**
       * Same loop as the outer mergeFrom: if a key or value repeats in the input, the last one
       * read wins.
       */
      def mergeFrom(__input: CodedInputStream): MetadataEntry = {
        var __key = this.key
        var __value = this.value
        var _done__ = false
        while (!_done__) {
          val _tag__ = __input.readTag()
          _tag__ match {
            case 0 => _done__ = true
            case 10 =>
              __key = __input.readString()
            case 18 =>
              __value = __input.readString()
            case tag => __input.skipField(tag)
          }
        }
        MetadataEntry(
            key = __key,
            value = __value
        )
      }
      def withKey(__v: String): MetadataEntry = copy(key = __v)
      def withValue(__v: String): MetadataEntry = copy(value = __v)
      /**
       * Empty strings come back as null so reflection sees them as unset.
       */
      def getField(__field: FieldDescriptor): scala.Any = {
        (__field.getNumber: @ _root_.scala.unchecked) match {
          case 1 => {
            val __t = key
            if (__t != "") __t else null
          }
          case 2 => {
            val __t = value
            if (__t != "") __t else null
          }
        }
      }
      override def toString(): String = com.trueaccord.scalapb.TextFormat.printToUnicodeString(this)
      def companion = MetadataEntry
  }
  
  object MetadataEntry extends GeneratedMessageCompanion[MetadataEntry] {
    implicit def messageCompanion: GeneratedMessageCompanion[MetadataEntry] = this
    def fromFieldsMap(__fieldsMap: Map[FieldDescriptor, scala.Any]): MetadataEntry = {
      require(__fieldsMap.keys.forall(_.getContainingType() == descriptor), "FieldDescriptor does not match message type.")
      val __fields = descriptor.getFields
      MetadataEntry(
        __fieldsMap.getOrElse(__fields.get(0), "").asInstanceOf[String],
        __fieldsMap.getOrElse(__fields.get(1), "").asInstanceOf[String]
      )
    }
    def descriptor: Descriptor = SimpleQueryMessage.descriptor.getNestedTypes.get(0)
    def messageCompanionForField(__field: FieldDescriptor): GeneratedMessageCompanion[_] = throw new MatchError(__field)
    def enumCompanionForField(__field: FieldDescriptor): GeneratedEnumCompanion[_] = throw new MatchError(__field)
    lazy val defaultInstance = MetadataEntry(
    )
    /**
     * Lets a lens to a MetadataEntry be extended to its key or value, so nested copies can be
     * updated without rebuilding each level by hand.
     */
    implicit class MetadataEntryLens[UpperPB](_l: Lens[UpperPB, MetadataEntry]) extends ObjectLens[UpperPB, MetadataEntry](_l) {
      def key: Lens[UpperPB, String] = field(_.key)((c_, f_) => c_.copy(key = f_))
      def value: Lens[UpperPB, String] = field(_.value)((c_, f_) => c_.copy(value = f_))
    }
    final val KEY_FIELD_NUMBER = 1
    final val VALUE_FIELD_NUMBER = 2
    /**
     * Converts between the wire entry and a (key, value) tuple in both directions;
     * _typemapper_metadata resolves to this mapper implicitly.
     */
    implicit val keyValueMapper: _root_.com.trueaccord.scalapb.TypeMapper[MetadataEntry, (String, String)] =
      _root_.com.trueaccord.scalapb.TypeMapper[MetadataEntry, (String, String)](__m => (__m.key, __m.value))(__p => MetadataEntry(__p._1, __p._2))
  }
  
  /**
   * Adds one lens per field so a field of a SimpleQueryMessage inside a larger structure can be
   * read or replaced through a Lens.
   */
  implicit class SimpleQueryMessageLens[UpperPB](_l: Lens[UpperPB, SimpleQueryMessage]) extends ObjectLens[UpperPB, SimpleQueryMessage](_l) {
    def entity: Lens[UpperPB, String] = field(_.entity)((c_, f_) => c_.copy(entity = f_))
    def query: Lens[UpperPB, Seq[Float]] = field(_.query)((c_, f_) => c_.copy(query = f_))
    def k: Lens[UpperPB, Int] = field(_.k)((c_, f_) => c_.copy(k = f_))
    def metadata: Lens[UpperPB, Map[String, String]] = field(_.metadata)((c_, f_) => c_.copy(metadata = f_))
    def hint: Lens[UpperPB, String] = field(_.hint)((c_, f_) => c_.copy(hint = f_))
  }
  final val ENTITY_FIELD_NUMBER = 1
  final val QUERY_FIELD_NUMBER = 2
  final val K_FIELD_NUMBER = 3
  final val METADATA_FIELD_NUMBER = 4
  final val HINT_FIELD_NUMBER = 5
  /**
   * Shared by serializedSize, writeTo, mergeFrom, getField and fromFieldsMap to convert each
   * metadata pair to or from its MetadataEntry form.
   */
  private val _typemapper_metadata: _root_.com.trueaccord.scalapb.TypeMapper[SimpleQueryMessage.MetadataEntry, (String, String)] = implicitly[_root_.com.trueaccord.scalapb.TypeMapper[SimpleQueryMessage.MetadataEntry, (String, String)]]
}
