/*
 * Defines a protocol-buffer message for a nearest-neighbour query: a float vector, two int fields
 * (norm and k), a boolean flag and a string-to-string option map, with code to size, write and
 * parse its binary wire form. serializedSize and writeTo visit the fields in the same order and
 * both skip default values (empty, 0, false), so the bytes written match the computed size.
 * mergeFrom reads tags until end of input, folds them onto the current values and returns a new
 * immutable instance. On the wire the map travels as repeated nested OptionsEntry messages,
 * converted to and from (key, value) pairs by a type mapper in the companion, which also provides
 * descriptor-based reflection, field-number constants and lenses.
 */
package ch.dorralia.dmi.dbis.adam.http.grpc.adam

@SerialVersionUID(0L)
final case class NearestNeighbourQueryMessage(
    query: Seq[Float] = Nil,
    norm: Int = 0,
    k: Int = 0,
    indexOnly: Boolean = false,
    options: Map[String, String] = Map.empty
    ) extends com.trueaccord.scalapb.GeneratedMessage with com.trueaccord.scalapb.Message[NearestNeighbourQueryMessage] with com.trueaccord.lenses.Updatable[NearestNeighbourQueryMessage] {
    // payload size of the packed float list, 4 bytes per element
    lazy val querySerializedSize =
      4 * query.size
    /**
     * Being a transient lazy val, the cached size is not carried through Java serialization and is
     * recomputed on first use after deserialization.
     */
    @transient
    lazy val serializedSize: Int = {
      var __size = 0
      // The leading 1 is the one-byte tag for field 1 as length-delimited. For example, three
      // floats give 1 tag byte + 1 length byte + 12 payload bytes = 16.
      if (query.nonEmpty) { __size += 1 + com.google.protobuf.CodedOutputStream.computeRawVarint32Size(querySerializedSize) + querySerializedSize }
      // Zero is not written at all, so a reader decodes an absent norm as 0, the same as an
      // explicit 0.
      if (norm != 0) { __size += com.google.protobuf.CodedOutputStream.computeInt32Size(2, norm) }
      if (k != 0) { __size += com.google.protobuf.CodedOutputStream.computeInt32Size(3, k) }
      if (indexOnly != false) { __size += com.google.protobuf.CodedOutputStream.computeBoolSize(4, indexOnly) }
      // Each map entry costs one byte for the field-5 tag, plus a varint length, plus the size of
      // the pair once it is converted to an OptionsEntry.
      options.foreach(options => __size += 1 + com.google.protobuf.CodedOutputStream.computeRawVarint32Size(ch.dorralia.dmi.dbis.adam.http.grpc.adam.NearestNeighbourQueryMessage._typemapper_options.toBase(options).serializedSize) + ch.dorralia.dmi.dbis.adam.http.grpc.adam.NearestNeighbourQueryMessage._typemapper_options.toBase(options).serializedSize)
      __size
    }
    def writeTo(output: com.google.protobuf.CodedOutputStream): Unit = {
      if (query.nonEmpty) {
        // Field 1 with wire type 2 encodes as the single tag byte 10, which is the packed case in
        // mergeFrom.
        output.writeTag(1, 2)
        // The length prefix counts bytes, not elements: 4 per float, as querySerializedSize
        // computes.
        output.writeRawVarint32(querySerializedSize)
        query.foreach(output.writeFloatNoTag)
      };
      {
        val __v = norm
        if (__v != 0) {
          output.writeInt32(2, __v)
        }
      };
      {
        val __v = k
        if (__v != 0) {
          output.writeInt32(3, __v)
        }
      };
      {
        val __v = indexOnly
        if (__v != false) {
          output.writeBool(4, __v)
        }
      };
      // Entries are written in the map's iteration order, each as its own nested message under
      // field 5.
      options.foreach { __v =>
        output.writeTag(5, 2)
        output.writeRawVarint32(ch.dorralia.dmi.dbis.adam.http.grpc.adam.NearestNeighbourQueryMessage._typemapper_options.toBase(__v).serializedSize)
        ch.dorralia.dmi.dbis.adam.http.grpc.adam.NearestNeighbourQueryMessage._typemapper_options.toBase(__v).writeTo(output)
      };
    }
    /**
     * Parsing starts from this instance's values. Floats are appended to the existing query,
     * scalar fields take the last value read, and later map entries with a repeated key replace
     * earlier ones.
     */
    def mergeFrom(__input: com.google.protobuf.CodedInputStream): ch.dorralia.dmi.dbis.adam.http.grpc.adam.NearestNeighbourQueryMessage = {
      val __query = (Vector.newBuilder[Float] ++= this.query)
      var __norm = this.norm
      var __k = this.k
      var __indexOnly = this.indexOnly
      val __options = (Map.newBuilder[String, String] ++= this.options)
      var _done__ = false
      while (!_done__) {
        val _tag__ = __input.readTag()
        _tag__ match {
          // readTag returns 0 at the end of input, which ends the loop.
          case 0 => _done__ = true
          // Tag is (field << 3) | wire type, so 10 is field 1, length-delimited (packed), and 13 is
          // field 1 unpacked, one float a tag.
          case 10 => {
            // packed repeated floats
            val length = __input.readRawVarint32()
            // pushLimit keeps the float reads inside the packed payload. For example, a length of
            // 8 yields exactly two floats, and popLimit then restores the enclosing limit.
            val oldLimit = __input.pushLimit(length)
            while (__input.getBytesUntilLimit > 0) {
              __query += __input.readFloat
            }
            __input.popLimit(oldLimit)
          }
          case 13 =>
            __query += __input.readFloat
          // 16, 24 and 32 are fields 2, 3 and 4 with varint wire type. 42 is field 5 with
          // length-delimited wire type.
          case 16 =>
            __norm = __input.readInt32()
          case 24 =>
            __k = __input.readInt32()
          case 32 =>
            __indexOnly = __input.readBool()
          case 42 =>
            // Each entry is parsed as a nested message starting from OptionsEntry's default
            // instance, so a missing key or value becomes "" before the entry is turned into a
            // pair.
            __options += ch.dorralia.dmi.dbis.adam.http.grpc.adam.NearestNeighbourQueryMessage._typemapper_options.toCustom(com.trueaccord.scalapb.LiteParser.readMessage(__input, ch.dorralia.dmi.dbis.adam.http.grpc.adam.NearestNeighbourQueryMessage.OptionsEntry.defaultInstance))
          // Unrecognised tags are skipped and not kept, so re-serialising drops them.
          case tag => __input.skipField(tag)
        }
      }
      ch.dorralia.dmi.dbis.adam.http.grpc.adam.NearestNeighbourQueryMessage(
          query = __query.result(),
          norm = __norm,
          k = __k,
          indexOnly = __indexOnly,
          options = __options.result()
      )
    }
    /**
     * These helpers return modified copies through copy and leave this instance unchanged.
     */
    def clearQuery = copy(query = Seq.empty)
    def addQuery(__vs: Float*): NearestNeighbourQueryMessage = addAllQuery(__vs)
    /**
     * New values are appended after the existing ones, preserving their order.
     */
    def addAllQuery(__vs: TraversableOnce[Float]): NearestNeighbourQueryMessage = copy(query = query ++ __vs)
    def withQuery(__v: Seq[Float]): NearestNeighbourQueryMessage = copy(query = __v)
    def withNorm(__v: Int): NearestNeighbourQueryMessage = copy(norm = __v)
    def withK(__v: Int): NearestNeighbourQueryMessage = copy(k = __v)
    def withIndexOnly(__v: Boolean): NearestNeighbourQueryMessage = copy(indexOnly = __v)
    def clearOptions = copy(options = Map.empty)
    def addOptions(__vs: (String, String)*): NearestNeighbourQueryMessage = addAllOptions(__vs)
    /**
     * Adding a pair whose key already exists replaces that key's value.
     */
    def addAllOptions(__vs: TraversableOnce[(String, String)]): NearestNeighbourQueryMessage = copy(options = options ++ __vs)
    def withOptions(__v: Map[String, String]): NearestNeighbourQueryMessage = copy(options = __v)
    /**
     * Default scalar values come back as null, mirroring their omission on the wire. Field 5
     * yields the entries as OptionsEntry messages, and any other field number throws a MatchError.
     */
    def getField(__field: com.google.protobuf.Descriptors.FieldDescriptor): Any = {
      __field.getNumber match {
        case 1 => query
        case 2 => {
          val __t = norm
          if (__t != 0) __t else null
        }
        case 3 => {
          val __t = k
          if (__t != 0) __t else null
        }
        case 4 => {
          val __t = indexOnly
          if (__t != false) __t else null
        }
        case 5 => options.map(ch.dorralia.dmi.dbis.adam.http.grpc.adam.NearestNeighbourQueryMessage._typemapper_options.toBase)
      }
    }
    override def toString(): String = com.trueaccord.scalapb.TextFormat.printToUnicodeString(this)
    def companion = ch.dorralia.dmi.dbis.adam.http.grpc.adam.NearestNeighbourQueryMessage
}

object NearestNeighbourQueryMessage extends com.trueaccord.scalapb.GeneratedMessageCompanion[ch.dorralia.dmi.dbis.adam.http.grpc.adam.NearestNeighbourQueryMessage] {
  implicit def messageCompanion: com.trueaccord.scalapb.GeneratedMessageCompanion[ch.dorralia.dmi.dbis.adam.http.grpc.adam.NearestNeighbourQueryMessage] = this
  /**
   * Fields are looked up by position 0 to 4 in the descriptor's field list. Absent ones fall back
   * to the defaults, and the map field is expected as a sequence of OptionsEntry, converted to
   * pairs and built directly into a Map via breakOut.
   */
  def fromFieldsMap(__fieldsMap: Map[com.google.protobuf.Descriptors.FieldDescriptor, Any]): ch.dorralia.dmi.dbis.adam.http.grpc.adam.NearestNeighbourQueryMessage = {
    require(__fieldsMap.keys.forall(_.getContainingType() == descriptor), "FieldDescriptor does not match message type.")
    val __fields = descriptor.getFields
    ch.dorralia.dmi.dbis.adam.http.grpc.adam.NearestNeighbourQueryMessage(
      __fieldsMap.getOrElse(__fields.get(0), Nil).asInstanceOf[Seq[Float]],
      __fieldsMap.getOrElse(__fields.get(1), 0).asInstanceOf[Int],
      __fieldsMap.getOrElse(__fields.get(2), 0).asInstanceOf[Int],
      __fieldsMap.getOrElse(__fields.get(3), false).asInstanceOf[Boolean],
      __fieldsMap.getOrElse(__fields.get(4), Nil).asInstanceOf[Seq[ch.dorralia.dmi.dbis.adam.http.grpc.adam.NearestNeighbourQueryMessage.OptionsEntry]].map(_typemapper_options.toCustom)(scala.collection.breakOut)
    )
  }
  /**
   * This message's descriptor is the one at index 8 in AdamProto's list of message types.
   */
  def descriptor: com.google.protobuf.Descriptors.Descriptor = ch.dorralia.dmi.dbis.adam.http.grpc.adam.AdamProto.descriptor.getMessageTypes.get(8)
  def messageCompanionForField(__field: com.google.protobuf.Descriptors.FieldDescriptor): com.trueaccord.scalapb.GeneratedMessageCompanion[_] = {
    require(__field.getContainingType() == descriptor, "FieldDescriptor does not match message type.")
    // Only field 5 has a message companion. The match has no default case, so any other field
    // number throws a MatchError.
    var __out: com.trueaccord.scalapb.GeneratedMessageCompanion[_] = null
    __field.getNumber match {
      case 5 => __out = ch.dorralia.dmi.dbis.adam.http.grpc.adam.NearestNeighbourQueryMessage.OptionsEntry
    }
  __out
  }
  /**
   * The message has no enum fields, so every call throws.
   */
  def enumCompanionForField(__field: com.google.protobuf.Descriptors.FieldDescriptor): com.trueaccord.scalapb.GeneratedEnumCompanion[_] = throw new MatchError(__field)
  /**
   * Every field is at its default: empty query, 0 for norm and k, false, and an empty map.
   */
  lazy val defaultInstance = ch.dorralia.dmi.dbis.adam.http.grpc.adam.NearestNeighbourQueryMessage(
  )
  /**
   * One map entry on the wire, with the key as field 1 and the value as field 2, both strings.
   */
  @SerialVersionUID(0L)
  final case class OptionsEntry(
      key: String = "",
      value: String = ""
    ) extends com.trueaccord.scalapb.GeneratedMessage with com.trueaccord.scalapb.Message[OptionsEntry] with com.trueaccord.lenses.Updatable[OptionsEntry] {
      @transient
      lazy val serializedSize: Int = {
        var __size = 0
        // Empty strings are omitted, matching the checks in writeTo.
        if (key != "") { __size += com.google.protobuf.CodedOutputStream.computeStringSize(1, key) }
        if (value != "") { __size += com.google.protobuf.CodedOutputStream.computeStringSize(2, value) }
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
      def mergeFrom(__input: com.google.protobuf.CodedInputStream): ch.dorralia.dmi.dbis.adam.http.grpc.adam.NearestNeighbourQueryMessage.OptionsEntry = {
        var __key = this.key
        var __value = this.value
        var _done__ = false
        while (!_done__) {
          val _tag__ = __input.readTag()
          _tag__ match {
            case 0 => _done__ = true
            // 10 and 18 are fields 1 and 2 with length-delimited wire type.
            case 10 =>
              __key = __input.readString()
            case 18 =>
              __value = __input.readString()
            case tag => __input.skipField(tag)
          }
        }
        ch.dorralia.dmi.dbis.adam.http.grpc.adam.NearestNeighbourQueryMessage.OptionsEntry(
          key = __key,
          value = __value
        )
      }
      def withKey(__v: String): OptionsEntry = copy(key = __v)
      def withValue(__v: String): OptionsEntry = copy(value = __v)
      /**
       * An empty string reads as null, and an unknown field number throws a MatchError.
       */
      def getField(__field: com.google.protobuf.Descriptors.FieldDescriptor): Any = {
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
      def companion = ch.dorralia.dmi.dbis.adam.http.grpc.adam.NearestNeighbourQueryMessage.OptionsEntry
    }
  
  object OptionsEntry extends com.trueaccord.scalapb.GeneratedMessageCompanion[ch.dorralia.dmi.dbis.adam.http.grpc.adam.NearestNeighbourQueryMessage.OptionsEntry] {
    implicit def messageCompanion: com.trueaccord.scalapb.GeneratedMessageCompanion[ch.dorralia.dmi.dbis.adam.http.grpc.adam.NearestNeighbourQueryMessage.OptionsEntry] = this
    def fromFieldsMap(__fieldsMap: Map[com.google.protobuf.Descriptors.FieldDescriptor, Any]): ch.dorralia.dmi.dbis.adam.http.grpc.adam.NearestNeighbourQueryMessage.OptionsEntry = {
      require(__fieldsMap.keys.forall(_.getContainingType() == descriptor), "FieldDescriptor does not match message type.")
      val __fields = descriptor.getFields
      ch.dorralia.dmi.dbis.adam.http.grpc.adam.NearestNeighbourQueryMessage.OptionsEntry(
        __fieldsMap.getOrElse(__fields.get(0), "").asInstanceOf[String],
        __fieldsMap.getOrElse(__fields.get(1), "").asInstanceOf[String]
      )
    }
    /**
     * The entry's descriptor is the first nested type inside the outer message's descriptor.
     */
    def descriptor: com.google.protobuf.Descriptors.Descriptor = ch.dorralia.dmi.dbis.adam.http.grpc.adam.NearestNeighbourQueryMessage.descriptor.getNestedTypes.get(0)
    /**
     * The entry has no message-typed or enum-typed fields, so both lookups throw.
     */
    def messageCompanionForField(__field: com.google.protobuf.Descriptors.FieldDescriptor): com.trueaccord.scalapb.GeneratedMessageCompanion[_] = throw new MatchError(__field)
    def enumCompanionForField(__field: com.google.protobuf.Descriptors.FieldDescriptor): com.trueaccord.scalapb.GeneratedEnumCompanion[_] = throw new MatchError(__field)
    lazy val defaultInstance = ch.dorralia.dmi.dbis.adam.http.grpc.adam.NearestNeighbourQueryMessage.OptionsEntry(
    )
    /**
     * Extends a lens that points at an OptionsEntry inside a larger value, so its key and value
     * can be read or replaced through copy.
     */
    implicit class OptionsEntryLens[UpperPB](_l: com.trueaccord.lenses.Lens[UpperPB, ch.dorralia.dmi.dbis.adam.http.grpc.adam.NearestNeighbourQueryMessage.OptionsEntry]) extends com.trueaccord.lenses.ObjectLens[UpperPB, ch.dorralia.dmi.dbis.adam.http.grpc.adam.NearestNeighbourQueryMessage.OptionsEntry](_l) {
      def key: _root_.com.trueaccord.lenses.Lens[UpperPB, String] = field(_.key)((c_, f_) => c_.copy(key = f_))
      def value: _root_.com.trueaccord.lenses.Lens[UpperPB, String] = field(_.value)((c_, f_) => c_.copy(value = f_))
    }
    final val KEY_FIELD_NUMBER = 1
    final val VALUE_FIELD_NUMBER = 2
    /**
     * Converts between an entry and a (key, value) tuple in both directions. The outer companion
     * picks it up implicitly for the options map.
     */
    implicit val keyValueMapper: com.trueaccord.scalapb.TypeMapper[ch.dorralia.dmi.dbis.adam.http.grpc.adam.NearestNeighbourQueryMessage.OptionsEntry, (String, String)] =
      com.trueaccord.scalapb.TypeMapper[ch.dorralia.dmi.dbis.adam.http.grpc.adam.NearestNeighbourQueryMessage.OptionsEntry, (String, String)](__m => (__m.key, __m.value))(__p => ch.dorralia.dmi.dbis.adam.http.grpc.adam.NearestNeighbourQueryMessage.OptionsEntry(__p._1, __p._2))
  }
  
  /**
   * Gives a lens focused on this message one sub-lens per field, each updating through copy.
   */
  implicit class NearestNeighbourQueryMessageLens[UpperPB](_l: com.trueaccord.lenses.Lens[UpperPB, ch.dorralia.dmi.dbis.adam.http.grpc.adam.NearestNeighbourQueryMessage]) extends com.trueaccord.lenses.ObjectLens[UpperPB, ch.dorralia.dmi.dbis.adam.http.grpc.adam.NearestNeighbourQueryMessage](_l) {
    def query: _root_.com.trueaccord.lenses.Lens[UpperPB, Seq[Float]] = field(_.query)((c_, f_) => c_.copy(query = f_))
    def norm: _root_.com.trueaccord.lenses.Lens[UpperPB, Int] = field(_.norm)((c_, f_) => c_.copy(norm = f_))
    def k: _root_.com.trueaccord.lenses.Lens[UpperPB, Int] = field(_.k)((c_, f_) => c_.copy(k = f_))
    def indexOnly: _root_.com.trueaccord.lenses.Lens[UpperPB, Boolean] = field(_.indexOnly)((c_, f_) => c_.copy(indexOnly = f_))
    def options: _root_.com.trueaccord.lenses.Lens[UpperPB, Map[String, String]] = field(_.options)((c_, f_) => c_.copy(options = f_))
  }
  /**
   * These constants are the field numbers encoded in the tags used by writeTo and mergeFrom.
   */
  final val QUERY_FIELD_NUMBER = 1
  final val NORM_FIELD_NUMBER = 2
  final val K_FIELD_NUMBER = 3
  final val INDEXONLY_FIELD_NUMBER = 4
  final val OPTIONS_FIELD_NUMBER = 5
  /**
   * Resolved through implicit search to OptionsEntry.keyValueMapper. It is used by the sizing,
   * writing, parsing and reflection code for field 5.
   */
  private val _typemapper_options: com.trueaccord.scalapb.TypeMapper[ch.dorralia.dmi.dbis.adam.http.grpc.adam.NearestNeighbourQueryMessage.OptionsEntry, (String, String)] =
    implicitly[com.trueaccord.scalapb.TypeMapper[ch.dorralia.dmi.dbis.adam.http.grpc.adam.NearestNeighbourQueryMessage.OptionsEntry, (String, String)]]
}
