/*
 * Defines an immutable protobuf message asking to create an entity: a name string plus a map from
 * names to column kinds, with binary encoding, decoding, descriptor-based field access and lenses.
 * On the wire the map is sent as repeated length-delimited FieldsEntry submessages, each holding a
 * string key and an enum value. The companion's private type mapper converts between those entries
 * and Scala (key, kind) pairs, so serializedSize, writeTo, mergeFrom, getField and fromFieldsMap
 * all go through it. Default values (empty string, LONG) are left off the wire, so reading one
 * back always restores the default.
 */
package ch.dorralia.dmi.dbis.adam.http.grpc.adam

@SerialVersionUID(0L)
final case class CreateEntityMessage(
    entity: String = "",
    fields: Map[String, CreateEntityMessage.FieldType] = Map.empty
    ) extends com.trueaccord.scalapb.GeneratedMessage with com.trueaccord.scalapb.Message[CreateEntityMessage] with com.trueaccord.lenses.Updatable[CreateEntityMessage] {
    @transient
    lazy val serializedSize: Int = {
      var __size = 0
      
      {
        val __value = entity
        if (__value != "") {
          __size += com.google.protobuf.CodedOutputStream.computeStringSize(1, __value)
        }
      };
      // Each map pair costs one tag byte, a varint length and the entry body; for example ("a",
      // INT) has body 3 bytes for the key plus 2 for the enum, giving 1 + 1 + 5 = 7 bytes.
      fields.foreach(__item => {
        val __v = CreateEntityMessage._typemapper_fields.toBase(__item)
        __size += 1 + com.google.protobuf.CodedOutputStream.computeRawVarint32Size(__v.serializedSize) + __v.serializedSize
      });
      __size
    }
    /**
     * The field order and the skipped defaults here must match serializedSize, because the length
     * prefix written for each entry is taken from that size.
     */
    def writeTo(output: com.google.protobuf.CodedOutputStream): Unit = {
      {
        val __v = entity
        if (__v != "") {
          output.writeString(1, __v)
        }
      };
      fields.foreach { __v => 
        val __m = CreateEntityMessage._typemapper_fields.toBase(__v)
        output.writeTag(2, 2)
        // The length prefix must come before the body so a reader can find where this entry ends;
        // it uses the entry's own cached size.
        output.writeRawVarint32(__m.serializedSize)
        __m.writeTo(output)
      };
    }
    /**
     * Starts from this instance's values, so fields read from the stream are merged over them
     * rather than replacing the whole message.
     */
    def mergeFrom(__input: com.google.protobuf.CodedInputStream): CreateEntityMessage = {
      var __entity = this.entity
      // Existing pairs are loaded first; a key read later from the stream overwrites any earlier
      // value for the same key, so the last occurrence wins.
      val __fields = (Map.newBuilder[String, CreateEntityMessage.FieldType] ++= this.fields)
      var _done__ = false
      while (!_done__) {
        val _tag__ = __input.readTag()
        _tag__ match {
          // A tag of 0 is what readTag returns at the end of the input, and it stops the loop.
          case 0 => _done__ = true
          // 10 is field 1 with wire type 2 (length-delimited): (1 << 3) | 2.
          case 10 =>
            __entity = __input.readString()
          // 18 is field 2, also length-delimited: (2 << 3) | 2; each occurrence adds one map pair.
          case 18 =>
            __fields += CreateEntityMessage._typemapper_fields.toCustom(com.trueaccord.scalapb.LiteParser.readMessage(__input, CreateEntityMessage.FieldsEntry.defaultInstance))
          // Unknown fields are skipped and dropped, so they are not kept when the message is
          // written again.
          case tag => __input.skipField(tag)
        }
      }
      CreateEntityMessage(
          entity = __entity,
          fields = __fields.result()
      )
    }
    def withEntity(__v: String): CreateEntityMessage = copy(entity = __v)
    def clearFields = copy(fields = Map.empty)
    def addFields(__vs: (String, CreateEntityMessage.FieldType)*): CreateEntityMessage = addAllFields(__vs)
    /**
     * Appends to the existing map; a pair whose key is already present replaces that key's value.
     */
    def addAllFields(__vs: TraversableOnce[(String, CreateEntityMessage.FieldType)]): CreateEntityMessage = copy(fields = fields ++ __vs)
    def withFields(__v: Map[String, CreateEntityMessage.FieldType]): CreateEntityMessage = copy(fields = __v)
    /**
     * Reflective access by field number; field numbers other than 1 and 2 raise a MatchError.
     */
    def getField(__field: com.google.protobuf.Descriptors.FieldDescriptor): Any = {
      __field.getNumber match {
        case 1 => {
          val __t = entity
          // An unset (empty) entity is reported as null instead of an empty string.
          if (__t != "") __t else null
        }
        // Turns each pair back into a FieldsEntry, which is the form descriptor-based callers
        // expect.
        case 2 => fields.map(CreateEntityMessage._typemapper_fields.toBase)
      }
    }
    override def toString(): String = com.trueaccord.scalapb.TextFormat.printToUnicodeString(this)
    def companion = CreateEntityMessage
}

object CreateEntityMessage extends com.trueaccord.scalapb.GeneratedMessageCompanion[CreateEntityMessage] {
  /**
   * The inverse of getField: fields missing from the map fall back to an empty string and an empty
   * map.
   */
  def fromFieldsMap(__fieldsMap: Map[com.google.protobuf.Descriptors.FieldDescriptor, Any]): CreateEntityMessage = {
    // Rejects descriptors of other message types before any value is cast.
    require(__fieldsMap.keys.forall(_.getContainingType() == descriptor), "FieldDescriptor does not match message type.")
    val __fields = descriptor.getFields
    CreateEntityMessage(
      __fieldsMap.getOrElse(__fields.get(0), "").asInstanceOf[String],
      __fieldsMap.getOrElse(__fields.get(1), Nil).asInstanceOf[Seq[CreateEntityMessage.FieldsEntry]].map(CreateEntityMessage._typemapper_fields.toCustom)(collection.breakOut)
    )
  }
  implicit def messageCompanion: com.trueaccord.scalapb.GeneratedMessageCompanion[CreateEntityMessage] = this
  /**
   * Relies on this being the first message type declared in AdamProto's descriptor.
   */
  def descriptor: com.google.protobuf.Descriptors.Descriptor = AdamProto.descriptor.getMessageTypes.get(0)
  /**
   * Only field 2 holds a message type; asking for field 1 raises a MatchError.
   */
  def messageCompanionForField(__field: com.google.protobuf.Descriptors.FieldDescriptor): com.trueaccord.scalapb.GeneratedMessageCompanion[_] = {
    require(__field.getContainingType() == descriptor, "FieldDescriptor does not match message type.")
    var __out: com.trueaccord.scalapb.GeneratedMessageCompanion[_] = null
    __field.getNumber match {
      case 2 => __out = CreateEntityMessage.FieldsEntry
    }
  __out
  }
  def enumCompanionForField(__field: com.google.protobuf.Descriptors.FieldDescriptor): com.trueaccord.scalapb.GeneratedEnumCompanion[_] = throw new MatchError(__field)
  lazy val defaultInstance = CreateEntityMessage(
    entity = "",
    fields = Map.empty
  )
  sealed trait FieldType extends com.trueaccord.scalapb.GeneratedEnum {
    type EnumType = FieldType
    def isLong: Boolean = false
    def isInt: Boolean = false
    def isFloat: Boolean = false
    def isDouble: Boolean = false
    def isString: Boolean = false
    def isBoolean: Boolean = false
    def isUnrecognized: Boolean = false
    def companion: com.trueaccord.scalapb.GeneratedEnumCompanion[FieldType] = FieldType
  }
  object FieldType extends com.trueaccord.scalapb.GeneratedEnumCompanion[FieldType] {
    implicit def enumCompanion: com.trueaccord.scalapb.GeneratedEnumCompanion[FieldType] = this
    /**
     * Lists only the known kinds; Unrecognized values are not included.
     */
    lazy val values: Seq[FieldType] = Seq(LONG, INT, FLOAT, DOUBLE, STRING, BOOLEAN)
    /**
     * Numbers outside 0 to 5 are kept inside Unrecognized instead of failing, so decoding a kind
     * added later keeps its number.
     */
    def fromValue(value: Int): FieldType = value match {
      case 0 => LONG
      case 1 => INT
      case 2 => FLOAT
      case 3 => DOUBLE
      case 4 => STRING
      case 5 => BOOLEAN
      case __other => Unrecognized(__other)
    }
    def descriptor: com.google.protobuf.Descriptors.EnumDescriptor = CreateEntityMessage.descriptor.getEnumTypes.get(0)
    @SerialVersionUID(0L)
    case object LONG extends FieldType {
      val value = 0
      val index = 0
      val name = "LONG"
      override def isLong: Boolean = true
    }
    
    @SerialVersionUID(0L)
    case object INT extends FieldType {
      val value = 1
      val index = 1
      val name = "INT"
      override def isInt: Boolean = true
    }
    
    @SerialVersionUID(0L)
    case object FLOAT extends FieldType {
      val value = 2
      val index = 2
      val name = "FLOAT"
      override def isFloat: Boolean = true
    }
    
    @SerialVersionUID(0L)
    case object DOUBLE extends FieldType {
      val value = 3
      val index = 3
      val name = "DOUBLE"
      override def isDouble: Boolean = true
    }
    
    @SerialVersionUID(0L)
    case object STRING extends FieldType {
      val value = 4
      val index = 4
      val name = "STRING"
      override def isString: Boolean = true
    }
    
    @SerialVersionUID(0L)
    case object BOOLEAN extends FieldType {
      val value = 5
      val index = 5
      val name = "BOOLEAN"
      override def isBoolean: Boolean = true
    }
    
    @SerialVersionUID(0L)
    case class Unrecognized(value: Int) extends FieldType {
      val name = "UNRECOGNIZED"
      /**
       * An index of -1 marks a value that has no position in values.
       */
      val index = -1
      override def isUnrecognized: Boolean = true
    }
    
  }
  /**
   * One map pair as it appears on the wire.
   */
  @SerialVersionUID(0L)
  final case class FieldsEntry(
      key: String = "",
      value: CreateEntityMessage.FieldType = CreateEntityMessage.FieldType.LONG
      ) extends com.trueaccord.scalapb.GeneratedMessage with com.trueaccord.scalapb.Message[FieldsEntry] with com.trueaccord.lenses.Updatable[FieldsEntry] {
      @transient
      lazy val serializedSize: Int = {
        var __size = 0
        
        {
          val __value = key
          if (__value != "") {
            __size += com.google.protobuf.CodedOutputStream.computeStringSize(1, __value)
          }
        };
        
        {
          val __value = value
          // LONG has number 0, the enum default, so it is left off the wire like an empty key.
          if (__value != CreateEntityMessage.FieldType.LONG) {
            __size += com.google.protobuf.CodedOutputStream.computeEnumSize(2, __value.value)
          }
        };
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
          if (__v != CreateEntityMessage.FieldType.LONG) {
            output.writeEnum(2, __v.value)
          }
        };
      }
      /**
       * Same merge loop as the outer message, applied to a single entry's bytes.
       */
      def mergeFrom(__input: com.google.protobuf.CodedInputStream): FieldsEntry = {
        var __key = this.key
        var __value = this.value
        var _done__ = false
        while (!_done__) {
          val _tag__ = __input.readTag()
          _tag__ match {
            case 0 => _done__ = true
            case 10 =>
              __key = __input.readString()
            // 16 is field 2 with wire type 0 (varint): (2 << 3) | 0.
            case 16 =>
              __value = CreateEntityMessage.FieldType.fromValue(__input.readEnum())
            case tag => __input.skipField(tag)
          }
        }
        FieldsEntry(
            key = __key,
            value = __value
        )
      }
      def withKey(__v: String): FieldsEntry = copy(key = __v)
      def withValue(__v: CreateEntityMessage.FieldType): FieldsEntry = copy(value = __v)
      def getField(__field: com.google.protobuf.Descriptors.FieldDescriptor): Any = {
        __field.getNumber match {
          case 1 => {
            val __t = key
            if (__t != "") __t else null
          }
          case 2 => {
            val __t = value.valueDescriptor
            // A LONG value reports null, matching the rule that number 0 counts as unset.
            if (__t.getNumber() != 0) __t else null
          }
        }
      }
      override def toString(): String = com.trueaccord.scalapb.TextFormat.printToUnicodeString(this)
      def companion = CreateEntityMessage.FieldsEntry
  }
  
  object FieldsEntry extends com.trueaccord.scalapb.GeneratedMessageCompanion[CreateEntityMessage.FieldsEntry] {
    def fromFieldsMap(__fieldsMap: Map[com.google.protobuf.Descriptors.FieldDescriptor, Any]): CreateEntityMessage.FieldsEntry = {
      require(__fieldsMap.keys.forall(_.getContainingType() == descriptor), "FieldDescriptor does not match message type.")
      val __fields = descriptor.getFields
      CreateEntityMessage.FieldsEntry(
        __fieldsMap.getOrElse(__fields.get(0), "").asInstanceOf[String],
        CreateEntityMessage.FieldType.fromValue(__fieldsMap.getOrElse(__fields.get(1), CreateEntityMessage.FieldType.LONG.valueDescriptor).asInstanceOf[com.google.protobuf.Descriptors.EnumValueDescriptor].getNumber)
      )
    }
    implicit def messageCompanion: com.trueaccord.scalapb.GeneratedMessageCompanion[CreateEntityMessage.FieldsEntry] = this
    def descriptor: com.google.protobuf.Descriptors.Descriptor = CreateEntityMessage.descriptor.getNestedTypes.get(0)
    /**
     * FieldsEntry has no message-typed fields, so any request raises a MatchError.
     */
    def messageCompanionForField(__field: com.google.protobuf.Descriptors.FieldDescriptor): com.trueaccord.scalapb.GeneratedMessageCompanion[_] = throw new MatchError(__field)
    def enumCompanionForField(__field: com.google.protobuf.Descriptors.FieldDescriptor): com.trueaccord.scalapb.GeneratedEnumCompanion[_] = {
      require(__field.getContainingType() == descriptor, "FieldDescriptor does not match message type.")
      __field.getNumber match {
        case 2 => CreateEntityMessage.FieldType
      }
    }
    /**
     * Same as an entry built with no arguments: empty key and LONG.
     */
    lazy val defaultInstance = CreateEntityMessage.FieldsEntry(
      key = "",
      value = CreateEntityMessage.FieldType.LONG
    )
    /**
     * Lenses that read and update the key or value inside a larger message by copying the entry.
     */
    implicit class FieldsEntryLens[UpperPB](_l: com.trueaccord.lenses.Lens[UpperPB, CreateEntityMessage.FieldsEntry]) extends com.trueaccord.lenses.ObjectLens[UpperPB, CreateEntityMessage.FieldsEntry](_l) {
      def key: com.trueaccord.lenses.Lens[UpperPB, String] = field(_.key)((c_, f_) => c_.copy(key = f_))
      def value: com.trueaccord.lenses.Lens[UpperPB, CreateEntityMessage.FieldType] = field(_.value)((c_, f_) => c_.copy(value = f_))
    }
    final val KEY_FIELD_NUMBER = 1
    final val VALUE_FIELD_NUMBER = 2
    
    /**
     * The conversion between an entry and a pair; being in this companion makes it the implicit
     * that _typemapper_fields finds.
     */
    implicit val keyValueMapper: com.trueaccord.scalapb.TypeMapper[CreateEntityMessage.FieldsEntry, (String, CreateEntityMessage.FieldType)] =
      com.trueaccord.scalapb.TypeMapper[CreateEntityMessage.FieldsEntry, (String, CreateEntityMessage.FieldType)](__m => (__m.key, __m.value))(__p => CreateEntityMessage.FieldsEntry(__p._1, __p._2))
  }
  
  /**
   * Lenses for the outer message; each setter returns a modified copy.
   */
  implicit class CreateEntityMessageLens[UpperPB](_l: com.trueaccord.lenses.Lens[UpperPB, CreateEntityMessage]) extends com.trueaccord.lenses.ObjectLens[UpperPB, CreateEntityMessage](_l) {
    def entity: com.trueaccord.lenses.Lens[UpperPB, String] = field(_.entity)((c_, f_) => c_.copy(entity = f_))
    def fields: com.trueaccord.lenses.Lens[UpperPB, Map[String, CreateEntityMessage.FieldType]] = field(_.fields)((c_, f_) => c_.copy(fields = f_))
  }
  final val ENTITY_FIELD_NUMBER = 1
  final val FIELDS_FIELD_NUMBER = 2
  /**
   * Fetched once through implicitly, which resolves to FieldsEntry.keyValueMapper; it is used by
   * every encode, decode and reflective method above.
   */
  private val _typemapper_fields: com.trueaccord.scalapb.TypeMapper[CreateEntityMessage.FieldsEntry, (String, CreateEntityMessage.FieldType)] = implicitly[com.trueaccord.scalapb.TypeMapper[CreateEntityMessage.FieldsEntry, (String, CreateEntityMessage.FieldType)]]
}
