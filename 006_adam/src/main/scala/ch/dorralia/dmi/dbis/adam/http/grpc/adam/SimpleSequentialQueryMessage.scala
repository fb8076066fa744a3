/*
 * Defines an immutable protobuf message that carries an entity name, a float vector query, an
 * integer k and a string-to-string metadata map, plus a nested message for one map entry. Encoding
 * goes through serializedSize and writeTo. Both skip default-valued fields, write query as one
 * packed length-delimited block, and write each metadata pair as its own MetadataEntry submessage.
 * mergeFrom reads the same wire layout back, starting from the current instance's values. The
 * companions connect both classes to ScalaPB's descriptor-based reflection and supply lenses,
 * while a TypeMapper converts between MetadataEntry and (String, String) so the map field appears
 * as a plain Map.
 */
package ch.dorralia.dmi.dbis.adam.http.grpc.adam

import scala.language.implicitConversions

/**
 * Every field defaults to its proto3 zero value (empty string, empty sequence, 0, empty map), and
 * the encoder leaves defaults out, so a default instance encodes to zero bytes.
 */
@SerialVersionUID(0L)
final case class SimpleSequentialQueryMessage(entity: String = "", query: Seq[Float] = Nil, k: Int = 0, metadata: Map[String, String] = Map.empty) extends com.trueaccord.scalapb.GeneratedMessage with com.trueaccord.scalapb.Message[SimpleSequentialQueryMessage] with com.trueaccord.lenses.Updatable[SimpleSequentialQueryMessage] {
  @transient
  lazy val serializedSize: Int =  {
    import com.google.protobuf.{CodedOutputStream => com_google_protobuf_CodedOutputStream}
    var __size = 0
    
    if (entity != "") { __size += com_google_protobuf_CodedOutputStream.computeStringSize(1, entity) }
    if(query.nonEmpty) {
      // One byte for tag 18, then the varint length prefix, then the payload; this must match
      // exactly what writeTo emits for field 2.
      __size += 1 + com.google.protobuf.CodedOutputStream.computeRawVarint32Size(querySerializedSize) + querySerializedSize
    }
    if (k != 0) { __size += com_google_protobuf_CodedOutputStream.computeInt32Size(3, k) }
    // Each pair counts as a separate field-4 submessage: one tag byte, the varint length of the
    // converted MetadataEntry and its bytes; an entry whose key and value are both empty still
    // adds two bytes.
    metadata.foreach(kv => __size += 1 + com.google.protobuf.CodedOutputStream.computeRawVarint32Size(ch.dorralia.dmi.dbis.adam.http.grpc.adam.SimpleSequentialQueryMessage._typemapper_metadata.toBase(kv).serializedSize) + ch.dorralia.dmi.dbis.adam.http.grpc.adam.SimpleSequentialQueryMessage._typemapper_metadata.toBase(kv).serializedSize)
    __size
  }
  // packed floats take four bytes each
  lazy val querySerializedSize: Int = 4 * query.size
  
  /**
   * Writes fields in ascending number order, skipping any field that holds its default, so the
   * bytes written add up to serializedSize.
   */
  def writeTo(output: com.google.protobuf.CodedOutputStream): Unit = {
    
    {
      val __v = entity
      if (__v != "") {
        output.writeString(1, __v)
      }
    };
    if(query.nonEmpty) {
      // Field 2 with wire type 2 (length-delimited), followed by the byte count of the packed
      // block, not its element count.
      output.writeTag(2, 2)
      output.writeRawVarint32(querySerializedSize)
      // Each float is written without its own tag as four raw bytes, which is what makes
      // querySerializedSize exact.
      query.foreach(query => output.writeFloatNoTag(query))
    };
    {
      val __v = k
      if (__v != 0) {
        output.writeInt32(3, __v)
      }
    };
    // Entries go out in the Map's iteration order, each as a length-prefixed MetadataEntry;
    // mergeFrom does not depend on that order.
    metadata.foreach { __v => 
      output.writeTag(4, 2)
      output.writeRawVarint32(ch.dorralia.dmi.dbis.adam.http.grpc.adam.SimpleSequentialQueryMessage._typemapper_metadata.toBase(__v).serializedSize)
      ch.dorralia.dmi.dbis.adam.http.grpc.adam.SimpleSequentialQueryMessage._typemapper_metadata.toBase(__v).writeTo(output)
    };
  }
  /**
   * Starts from this instance's values, so scalar fields read from input overwrite them, query
   * values are appended, and metadata pairs are added, with a later pair replacing an earlier one
   * that has the same key. Reading stops at tag 0, which CodedInputStream returns at end of input.
   */
  def mergeFrom(__input: com.google.protobuf.CodedInputStream): ch.dorralia.dmi.dbis.adam.http.grpc.adam.SimpleSequentialQueryMessage = {
    var __entity = this.entity
    val __query = (scala.collection.immutable.Vector.newBuilder[Float] ++= this.query)
    var __k = this.k
    val __metadata = (scala.collection.immutable.Map.newBuilder[String, String] ++= this.metadata)
    var _done__ = false
    while (!_done__) {
      // Each tag packs the field number and wire type: 10 is field 1 string, 18 is field 2 packed,
      // 21 is field 2 unpacked (one float), 24 is field 3 varint, 34 is field 4 entry.
      val _tag__ = __input.readTag()
      _tag__ match {
        case 0 => _done__ = true
        case 10 =>
          __entity = __input.readString()
        // Packed form: the pushed limit confines reads to the block, so a length of 8 yields
        // exactly two floats; popLimit restores the outer limit so later fields are read normally.
        case 18 => {
          val length = __input.readRawVarint32()
          val oldLimit = __input.pushLimit(length)
          while (__input.getBytesUntilLimit > 0) {
            __query += __input.readFloat
          }
          __input.popLimit(oldLimit)
        }
        // Accepts the unpacked encoding as well, one float per tag, so both layouts decode into
        // the same vector.
        case 21 =>
          __query += __input.readFloat
        case 24 =>
          __k = __input.readInt32()
        case 34 =>
          __metadata += ch.dorralia.dmi.dbis.adam.http.grpc.adam.SimpleSequentialQueryMessage._typemapper_metadata.toCustom(com.trueaccord.scalapb.LiteParser.readMessage(__input, ch.dorralia.dmi.dbis.adam.http.grpc.adam.SimpleSequentialQueryMessage.MetadataEntry.defaultInstance))
        // Unknown fields are skipped and not kept, so re-encoding the result drops them.
        case tag => __input.skipField(tag)
      }
    }
    ch.dorralia.dmi.dbis.adam.http.grpc.adam.SimpleSequentialQueryMessage(
        entity = __entity,
        query = __query.result(),
        k = __k,
        metadata = __metadata.result()
    )
  }
  def withEntity(__v: String): SimpleSequentialQueryMessage = copy(entity = __v)
  def clearQuery = copy(query = Seq.empty)
  def addQuery(__vs: Float*): SimpleSequentialQueryMessage = addAllQuery(__vs)
  /**
   * Appends to the existing values, whereas withQuery replaces them and clearQuery empties them.
   */
  def addAllQuery(__vs: TraversableOnce[Float]): SimpleSequentialQueryMessage = copy(query = query ++ __vs)
  def withQuery(__v: Seq[Float]): SimpleSequentialQueryMessage = copy(query = __v)
  def withK(__v: Int): SimpleSequentialQueryMessage = copy(k = __v)
  def clearMetadata = copy(metadata = Map.empty)
  def addMetadata(__vs: (String, String)*): SimpleSequentialQueryMessage = addAllMetadata(__vs)
  /**
   * Pairs are added with Map ++, so a key that is already present takes the new value.
   */
  def addAllMetadata(__vs: TraversableOnce[(String, String)]): SimpleSequentialQueryMessage = copy(metadata = metadata ++ __vs)
  def withMetadata(__v: Map[String, String]): SimpleSequentialQueryMessage = copy(metadata = __v)
  /**
   * Returns null for an empty entity or a zero k so that reflection treats them as unset. Query
   * and metadata come back as collections even when empty, with metadata turned into MetadataEntry
   * messages. A field number outside 1 to 4 falls through the match and throws MatchError.
   */
  def getField(__field: com.google.protobuf.Descriptors.FieldDescriptor): scala.Any = {
    __field.getNumber match {
      case 1 => {
        val __t = entity
        if (__t != "") __t else null
      }
      case 2 => query
      case 3 => {
        val __t = k
        if (__t != 0) __t else null
      }
      case 4 => metadata.map(ch.dorralia.dmi.dbis.adam.http.grpc.adam.SimpleSequentialQueryMessage._typemapper_metadata.toBase)
    }
  }
  override def toString(): String = com.trueaccord.scalapb.TextFormat.printToUnicodeString(this)
  def companion = ch.dorralia.dmi.dbis.adam.http.grpc.adam.SimpleSequentialQueryMessage
}

object SimpleSequentialQueryMessage extends com.trueaccord.scalapb.GeneratedMessageCompanion[ch.dorralia.dmi.dbis.adam.http.grpc.adam.SimpleSequentialQueryMessage] {
  implicit def messageCompanion: com.trueaccord.scalapb.GeneratedMessageCompanion[ch.dorralia.dmi.dbis.adam.http.grpc.adam.SimpleSequentialQueryMessage] = this
  /**
   * Builds a message from descriptor-keyed values and rejects descriptors of any other message
   * type. Fields are fetched by position 0 to 3 in descriptor order and absent ones take defaults.
   * The metadata sequence of MetadataEntry is converted to pairs and collected straight into a Map
   * through breakOut.
   */
  def fromFieldsMap(__fieldsMap: scala.collection.immutable.Map[com.google.protobuf.Descriptors.FieldDescriptor, scala.Any]): ch.dorralia.dmi.dbis.adam.http.grpc.adam.SimpleSequentialQueryMessage = {
    require(__fieldsMap.keys.forall(_.getContainingType() == descriptor), "FieldDescriptor does not match message type.")
    val __fields = descriptor.getFields
    ch.dorralia.dmi.dbis.adam.http.grpc.adam.SimpleSequentialQueryMessage(
      __fieldsMap.getOrElse(__fields.get(0), "").asInstanceOf[String],
      __fieldsMap.getOrElse(__fields.get(1), Nil).asInstanceOf[Seq[Float]],
      __fieldsMap.getOrElse(__fields.get(2), 0).asInstanceOf[Int],
      __fieldsMap.getOrElse(__fields.get(3), Nil).asInstanceOf[Seq[ch.dorralia.dmi.dbis.adam.http.grpc.adam.SimpleSequentialQueryMessage.MetadataEntry]].map(_typemapper_metadata.toCustom)(collection.breakOut)
    )
  }
  /**
   * Resolved by position among the message types of AdamProto's file descriptor, so it depends on
   * the declaration order there.
   */
  def descriptor = ch.dorralia.dmi.dbis.adam.http.grpc.adam.AdamProto.descriptor.getMessageTypes.get(6)
  /**
   * Only field 4 holds a message type; any other field number makes the match throw MatchError.
   */
  def messageCompanionForField(__field: com.google.protobuf.Descriptors.FieldDescriptor): com.trueaccord.scalapb.GeneratedMessageCompanion[_] = {
    require(__field.getContainingType() == descriptor, "FieldDescriptor does not match message type.")
    var __out: com.trueaccord.scalapb.GeneratedMessageCompanion[_] = null
    __field.getNumber match {
      case 4 => __out = ch.dorralia.dmi.dbis.adam.http.grpc.adam.SimpleSequentialQueryMessage.MetadataEntry
    }
  __out
  }
  /**
   * No field of this message is an enum, so every call throws.
   */
  def enumCompanionForField(__field: com.google.protobuf.Descriptors.FieldDescriptor): com.trueaccord.scalapb.GeneratedEnumCompanion[_] = throw new MatchError(__field)
  /**
   * All fields take their defaults; built lazily, once.
   */
  lazy val defaultInstance = ch.dorralia.dmi.dbis.adam.http.grpc.adam.SimpleSequentialQueryMessage(
  )
  final val ENTITY_FIELD_NUMBER = 1
  final val QUERY_FIELD_NUMBER = 2
  final val K_FIELD_NUMBER = 3
  final val METADATA_FIELD_NUMBER = 4
  /**
   * One key-value pair of the metadata map on the wire: key is field 1 and value is field 2, and
   * each string is omitted when empty.
   */
  @SerialVersionUID(0L)
  final case class MetadataEntry(key: String = "", value: String = "") extends com.trueaccord.scalapb.GeneratedMessage with com.trueaccord.scalapb.Message[MetadataEntry] with com.trueaccord.lenses.Updatable[MetadataEntry] {
    /**
     * Key "id" and value "7" give 4 + 3 = 7 bytes, each string costing a tag byte, a length byte
     * and its UTF-8 bytes.
     */
    @transient
    lazy val serializedSize: Int =  {
      import com.google.protobuf.{CodedOutputStream => com_google_protobuf_CodedOutputStream}
      var __size = 0
      
      if (key != "") { __size += com_google_protobuf_CodedOutputStream.computeStringSize(1, key) }
      if (value != "") { __size += com_google_protobuf_CodedOutputStream.computeStringSize(2, value) }
      __size
    }
    
    def writeTo(output: com.google.protobuf.CodedOutputStream): Unit = {
      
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
     * Here tags 10 and 18 are the key and value strings (fields 1 and 2, wire type 2); a repeated
     * field overwrites the earlier value.
     */
    def mergeFrom(__input: com.google.protobuf.CodedInputStream): ch.dorralia.dmi.dbis.adam.http.grpc.adam.SimpleSequentialQueryMessage.MetadataEntry = {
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
      ch.dorralia.dmi.dbis.adam.http.grpc.adam.SimpleSequentialQueryMessage.MetadataEntry(
          key = __key,
          value = __value
      )
    }
    def withKey(__v: String): MetadataEntry = copy(key = __v)
    def withValue(__v: String): MetadataEntry = copy(value = __v)
    def getField(__field: com.google.protobuf.Descriptors.FieldDescriptor): scala.Any = {
      __field.getNumber match {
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
    def companion = ch.dorralia.dmi.dbis.adam.http.grpc.adam.SimpleSequentialQueryMessage.MetadataEntry
  }
  
  object MetadataEntry extends com.trueaccord.scalapb.GeneratedMessageCompanion[ch.dorralia.dmi.dbis.adam.http.grpc.adam.SimpleSequentialQueryMessage.MetadataEntry] {
    implicit def messageCompanion: com.trueaccord.scalapb.GeneratedMessageCompanion[ch.dorralia.dmi.dbis.adam.http.grpc.adam.SimpleSequentialQueryMessage.MetadataEntry] = this
    def fromFieldsMap(__fieldsMap: scala.collection.immutable.Map[com.google.protobuf.Descriptors.FieldDescriptor, scala.Any]): ch.dorralia.dmi.dbis.adam.http.grpc.adam.SimpleSequentialQueryMessage.MetadataEntry = {
      require(__fieldsMap.keys.forall(_.getContainingType() == descriptor), "FieldDescriptor does not match message type.")
      val __fields = descriptor.getFields
      ch.dorralia.dmi.dbis.adam.http.grpc.adam.SimpleSequentialQueryMessage.MetadataEntry(
        __fieldsMap.getOrElse(__fields.get(0), "").asInstanceOf[String],
        __fieldsMap.getOrElse(__fields.get(1), "").asInstanceOf[String]
      )
    }
    /**
     * The first nested type inside the outer message's descriptor.
     */
    def descriptor = ch.dorralia.dmi.dbis.adam.http.grpc.adam.SimpleSequentialQueryMessage.descriptor.getNestedTypes.get(0)
    def messageCompanionForField(__field: com.google.protobuf.Descriptors.FieldDescriptor): com.trueaccord.scalapb.GeneratedMessageCompanion[_] = throw new MatchError(__field)
    def enumCompanionForField(__field: com.google.protobuf.Descriptors.FieldDescriptor): com.trueaccord.scalapb.GeneratedEnumCompanion[_] = throw new MatchError(__field)
    lazy val defaultInstance = ch.dorralia.dmi.dbis.adam.http.grpc.adam.SimpleSequentialQueryMessage.MetadataEntry(
    )
    final val KEY_FIELD_NUMBER = 1
    final val VALUE_FIELD_NUMBER = 2
    
    /**
     * The outer companion finds this through implicit scope with implicitly. It turns an entry
     * into a (key, value) tuple and back, which is how the metadata field stays a plain Map.
     */
    implicit val keyValueMapper: com.trueaccord.scalapb.TypeMapper[ch.dorralia.dmi.dbis.adam.http.grpc.adam.SimpleSequentialQueryMessage.MetadataEntry, (String, String)] =
      com.trueaccord.scalapb.TypeMapper[ch.dorralia.dmi.dbis.adam.http.grpc.adam.SimpleSequentialQueryMessage.MetadataEntry, (String, String)](__m => (__m.key, __m.value))(__p => ch.dorralia.dmi.dbis.adam.http.grpc.adam.SimpleSequentialQueryMessage.MetadataEntry(__p._1, __p._2))
    implicit class MetadataEntryLens[UpperPB](_l: com.trueaccord.lenses.Lens[UpperPB, ch.dorralia.dmi.dbis.adam.http.grpc.adam.SimpleSequentialQueryMessage.MetadataEntry]) extends com.trueaccord.lenses.ObjectLens[UpperPB, ch.dorralia.dmi.dbis.adam.http.grpc.adam.SimpleSequentialQueryMessage.MetadataEntry](_l) {
      def key: com.trueaccord.lenses.Lens[UpperPB, String] = field(_.key)((c_, f_) => c_.copy(key = f_))
      def value: com.trueaccord.lenses.Lens[UpperPB, String] = field(_.value)((c_, f_) => c_.copy(value = f_))
    }
  }
  /**
   * Adds per-field lenses to any lens focused on this message; each setter rebuilds the message
   * with copy.
   */
  implicit class SimpleSequentialQueryMessageLens[UpperPB](_l: com.trueaccord.lenses.Lens[UpperPB, ch.dorralia.dmi.dbis.adam.http.grpc.adam.SimpleSequentialQueryMessage]) extends com.trueaccord.lenses.ObjectLens[UpperPB, ch.dorralia.dmi.dbis.adam.http.grpc.adam.SimpleSequentialQueryMessage](_l) {
    def entity: com.trueaccord.lenses.Lens[UpperPB, String] = field(_.entity)((c_, f_) => c_.copy(entity = f_))
    def query: com.trueaccord.lenses.Lens[UpperPB, Seq[Float]] = field(_.query)((c_, f_) => c_.copy(query = f_))
    def k: com.trueaccord.lenses.Lens[UpperPB, Int] = field(_.k)((c_, f_) => c_.copy(k = f_))
    def metadata: com.trueaccord.lenses.Lens[UpperPB, Map[String, String]] = field(_.metadata)((c_, f_) => c_.copy(metadata = f_))
  }
  /**
   * Shared by serializedSize, writeTo, mergeFrom, getField and fromFieldsMap for every conversion
   * between pairs and MetadataEntry messages.
   */
  private val _typemapper_metadata: com.trueaccord.scalapb.TypeMapper[ch.dorralia.dmi.dbis.adam.http.grpc.adam.SimpleSequentialQueryMessage.MetadataEntry, (String, String)] = implicitly[com.trueaccord.scalapb.TypeMapper[ch.dorralia.dmi.dbis.adam.http.grpc.adam.SimpleSequentialQueryMessage.MetadataEntry, (String, String)]]
}
