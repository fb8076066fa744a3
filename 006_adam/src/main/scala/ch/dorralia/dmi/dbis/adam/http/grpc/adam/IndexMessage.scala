/*
 * Represents a protobuf message that carries an entity name, an index kind (`Type`) and a
 * string-to-string `options` map, and handles its wire encoding, parsing, descriptor-based field
 * access and lenses. `serializedSize` and `writeTo` walk the same fields in field-number order and
 * skip scalar fields still at their defaults, so the size they count matches the bytes written.
 * `mergeFrom` reads tags until end of input and returns a new immutable instance seeded from the
 * receiver. On the wire, `options` is a sequence of nested `OptionsEntry` messages, and
 * `_typemapper_options` converts between those and map pairs in both directions.
 */
package ch.dorralia.dmi.dbis.adam.http.grpc.adam

import scala.collection.JavaConversions._
@SerialVersionUID(0L)
final case class IndexMessage(
    entity: _root_.scala.Predef.String = "",
    `type`: ch.dorralia.dmi.dbis.adam.http.grpc.adam.IndexMessage.Type = ch.dorralia.dmi.dbis.adam.http.grpc.adam.IndexMessage.Type.lsh,
    options: _root_.scala.collection.immutable.Map[_root_.scala.Predef.String, _root_.scala.Predef.String] = _root_.scala.collection.immutable.Map.empty
    ) extends com.trueaccord.scalapb.GeneratedMessage with com.trueaccord.scalapb.Message[IndexMessage] with com.trueaccord.lenses.Updatable[IndexMessage] {
    @transient
    lazy val serializedSize: Int = {
      import com.google.protobuf.CodedOutputStream
      var __size = 0
      if (entity != "") { __size += CodedOutputStream.computeStringSize(1, entity) }
      if (`type` != ch.dorralia.dmi.dbis.adam.http.grpc.adam.IndexMessage.Type.lsh) { __size += CodedOutputStream.computeEnumSize(2, `type`.value) }
      options.foreach { __item =>
        val __value = IndexMessage._typemapper_options.toBase(__item)
        // The leading 1 is the single tag byte for field 3 with wire type 2, which is (3 << 3) | 2
        // = 26. For an entry ("k", "v"), the body is 3 + 3 = 6 bytes, so the entry adds 1 + 1 + 6
        // = 8.
        __size += 1 + CodedOutputStream.computeRawVarint32Size(__value.serializedSize) + __value.serializedSize
      }
      __size
    }
    /**
     * Must emit exactly the bytes that `serializedSize` counted, since callers may size buffers
     * from it. Fields are written in the order 1, 2, 3.
     */
    def writeTo(output: com.google.protobuf.CodedOutputStream): Unit = {
      
      {
        val __v = entity
        if (__v != "") {
          output.writeString(1, __v)
        }
      };
      {
        val __v = `type`
        if (__v != ch.dorralia.dmi.dbis.adam.http.grpc.adam.IndexMessage.Type.lsh) {
          output.writeEnum(2, __v.value)
        }
      };
      options.foreach { __v =>
        // Writes tag byte 26, which `mergeFrom` matches. The length prefix has to come before the
        // entry body so that a reader can delimit the nested message.
        output.writeTag(3, 2)
        output.writeRawVarint32(IndexMessage._typemapper_options.toBase(__v).serializedSize)
        // `toBase` builds a fresh `OptionsEntry` on each call, so this entry's size and its body
        // come from separate instances with equal contents.
        IndexMessage._typemapper_options.toBase(__v).writeTo(output)
      };
    }
    /**
     * Starts from the receiver's values, so a scalar field found in the input replaces the current
     * one, while option entries are added to the existing map. When a key repeats, the entry read
     * last wins.
     */
    def mergeFrom(__input: com.google.protobuf.CodedInputStream): ch.dorralia.dmi.dbis.adam.http.grpc.adam.IndexMessage = {
      var __entity = this.entity
      var __type = this.`type`
      val __options = (_root_.scala.collection.immutable.Map.newBuilder[_root_.scala.Predef.String, _root_.scala.Predef.String] ++= this.options)
      var _done__ = false
      while (!_done__) {
        val _tag__ = __input.readTag()
        _tag__ match {
          // `readTag` returns 0 at the end of the input, which ends the loop.
          case 0 => _done__ = true
          // Each tag is (field number << 3) | wire type: 10 is field 1 length-delimited, 16 is
          // field 2 varint, and 26 is field 3 length-delimited.
          case 10 =>
            __entity = __input.readString()
          case 16 =>
            // Numbers outside 0 to 3 become `Type.Unrecognized` instead of failing the parse.
            __type = ch.dorralia.dmi.dbis.adam.http.grpc.adam.IndexMessage.Type.fromValue(__input.readEnum())
          case 26 =>
            __options += IndexMessage._typemapper_options.toCustom(com.trueaccord.scalapb.LiteParser.readMessage(__input, IndexMessage.OptionsEntry.defaultInstance))
          // Unknown fields are skipped and are not kept on the result.
          case tag => __input.skipField(tag)
        }
      }
      ch.dorralia.dmi.dbis.adam.http.grpc.adam.IndexMessage(
          entity = __entity,
          `type` = __type,
          options = __options.result()
      )
    }
    def withEntity(__v: _root_.scala.Predef.String): IndexMessage = copy(entity = __v)
    def withType(__v: ch.dorralia.dmi.dbis.adam.http.grpc.adam.IndexMessage.Type): IndexMessage = copy(`type` = __v)
    /**
     * Drops every option entry but keeps `entity` and `type`.
     */
    def clearOptions = copy(options = _root_.scala.collection.immutable.Map.empty)
    def addOptions(__vs: (_root_.scala.Predef.String, _root_.scala.Predef.String)*): IndexMessage = addAllOptions(__vs)
    /**
     * Adds to the existing map. A key that is already present takes the new value.
     */
    def addAllOptions(__vs: TraversableOnce[(_root_.scala.Predef.String, _root_.scala.Predef.String)]): IndexMessage = copy(options = options ++ __vs)
    def withOptions(__v: _root_.scala.collection.immutable.Map[_root_.scala.Predef.String, _root_.scala.Predef.String]): IndexMessage = copy(options = __v)
    /**
     * Reports default scalars as null, mirroring their absence on the wire. Field 3 comes back as
     * a collection of `OptionsEntry`. Any other field number throws `MatchError`.
     */
    def getField(__field: com.google.protobuf.Descriptors.FieldDescriptor): scala.Any = {
      __field.getNumber match {
        case 1 => {
          val __t = entity
          if (__t != "") __t else null
        }
        case 2 => {
          val __t = `type`.valueDescriptor
          // Enum number 0 (`lsh`) is the default, so it is reported as null.
          if (__t.getNumber() != 0) __t else null
        }
        case 3 => options.map(IndexMessage._typemapper_options.toBase)
      }
    }
    override def toString(): String = com.trueaccord.scalapb.TextFormat.printToUnicodeString(this)
    def companion = ch.dorralia.dmi.dbis.adam.http.grpc.adam.IndexMessage
}

/**
 * Companion that builds instances from descriptor field maps and exposes the descriptors, the
 * `Type` enum, the nested `OptionsEntry` message and the lenses.
 */
object IndexMessage extends com.trueaccord.scalapb.GeneratedMessageCompanion[ch.dorralia.dmi.dbis.adam.http.grpc.adam.IndexMessage] {
  implicit def messageCompanion: com.trueaccord.scalapb.GeneratedMessageCompanion[ch.dorralia.dmi.dbis.adam.http.grpc.adam.IndexMessage] = this
  def fromFieldsMap(__fieldsMap: Map[com.google.protobuf.Descriptors.FieldDescriptor, scala.Any]): ch.dorralia.dmi.dbis.adam.http.grpc.adam.IndexMessage = {
    // Throws `IllegalArgumentException` if any key belongs to another message type.
    require(__fieldsMap.keys.forall(_.getContainingType() == descriptor), "FieldDescriptor does not match message type.")
    val __fields = descriptor.getFields
    // Fields are looked up by their position in the descriptor (0, 1, 2). A missing entry falls
    // back to the default. Options arrive as a sequence of `OptionsEntry`, and `breakOut` builds
    // the `Map` directly from it.
    ch.dorralia.dmi.dbis.adam.http.grpc.adam.IndexMessage(
      __fieldsMap.getOrElse(__fields.get(0), "").asInstanceOf[_root_.scala.Predef.String],
      ch.dorralia.dmi.dbis.adam.http.grpc.adam.IndexMessage.Type.fromValue(__fieldsMap.getOrElse(__fields.get(1), ch.dorralia.dmi.dbis.adam.http.grpc.adam.IndexMessage.Type.lsh.valueDescriptor).asInstanceOf[com.google.protobuf.Descriptors.EnumValueDescriptor].getNumber),
      __fieldsMap.getOrElse(__fields.get(2), Nil).asInstanceOf[Seq[ch.dorralia.dmi.dbis.adam.http.grpc.adam.IndexMessage.OptionsEntry]].map(IndexMessage._typemapper_options.toCustom)(_root_.scala.collection.breakOut)
    )
  }
  /**
   * Takes position 4 in `AdamProto`'s list of message types, so it relies on that descriptor's
   * declaration order.
   */
  def descriptor: com.google.protobuf.Descriptors.Descriptor = AdamProto.descriptor.getMessageTypes.get(4)
  def messageCompanionForField(__field: com.google.protobuf.Descriptors.FieldDescriptor): com.trueaccord.scalapb.GeneratedMessageCompanion[_] = {
    require(__field.getContainingType() == descriptor, "FieldDescriptor does not match message type.")
    // Only field 3 holds a nested message. Any other number falls through the match and throws
    // `MatchError`.
    var __out: com.trueaccord.scalapb.GeneratedMessageCompanion[_] = null
    __field.getNumber match {
      case 3 => __out = ch.dorralia.dmi.dbis.adam.http.grpc.adam.IndexMessage.OptionsEntry
    }
  __out
  }
  def enumCompanionForField(__field: com.google.protobuf.Descriptors.FieldDescriptor): com.trueaccord.scalapb.GeneratedEnumCompanion[_] = {
    require(__field.getContainingType() == descriptor, "FieldDescriptor does not match message type.")
    __field.getNumber match {
      // Field 2 is the only enum field here. Other numbers throw `MatchError`.
      case 2 => ch.dorralia.dmi.dbis.adam.http.grpc.adam.IndexMessage.Type
    }
  }
  /**
   * Has all fields at their defaults: empty entity, `lsh` and no options.
   */
  lazy val defaultInstance = ch.dorralia.dmi.dbis.adam.http.grpc.adam.IndexMessage(
  )
  /**
   * Every predicate is false here, and each case object overrides only its own, so exactly one of
   * them is true for any value.
   */
  sealed trait Type extends com.trueaccord.scalapb.GeneratedEnum {
    type EnumType = Type
    def isLsh: Boolean = false
    def isSh: Boolean = false
    def isEcp: Boolean = false
    def isVa: Boolean = false
    def isUnrecognized: Boolean = false
    def companion: com.trueaccord.scalapb.GeneratedEnumCompanion[Type] = ch.dorralia.dmi.dbis.adam.http.grpc.adam.IndexMessage.Type
  }
  
  object Type extends com.trueaccord.scalapb.GeneratedEnumCompanion[Type] {
    implicit def enumCompanion: com.trueaccord.scalapb.GeneratedEnumCompanion[Type] = this
    @SerialVersionUID(0L)
    case object lsh extends Type {
      val value = 0
      val index = 0
      val name = "lsh"
      override def isLsh: Boolean = true
    }
    
    @SerialVersionUID(0L)
    case object sh extends Type {
      val value = 1
      val index = 1
      val name = "sh"
      override def isSh: Boolean = true
    }
    
    @SerialVersionUID(0L)
    case object ecp extends Type {
      val value = 2
      val index = 2
      val name = "ecp"
      override def isEcp: Boolean = true
    }
    
    @SerialVersionUID(0L)
    case object va extends Type {
      val value = 3
      val index = 3
      val name = "va"
      override def isVa: Boolean = true
    }
    
    @SerialVersionUID(0L)
    case class Unrecognized(value: Int) extends Type {
      val name = "UNRECOGNIZED"
      val index = -1
      override def isUnrecognized: Boolean = true
    }
    
    lazy val values: Seq[Type] = Seq(lsh, sh, ecp, va)
    /**
     * Maps wire numbers to cases. For example, 2 gives `ecp` and 7 gives `Unrecognized(7)`.
     */
    def fromValue(value: Int): Type = value match {
      case 0 => lsh
      case 1 => sh
      case 2 => ecp
      case 3 => va
      case __other => Unrecognized(__other)
    }
    /**
     * The first enum type nested in the `IndexMessage` descriptor.
     */
    def descriptor: com.google.protobuf.Descriptors.EnumDescriptor = ch.dorralia.dmi.dbis.adam.http.grpc.adam.IndexMessage.descriptor.getEnumTypes.get(0)
  }
  
  /**
   * One key/value pair of the options map in its wire form: field 1 is the key and field 2 is the
   * value, and both are omitted when empty.
   */
  @SerialVersionUID(0L)
  final case class OptionsEntry(
      key: _root_.scala.Predef.String = "",
      value: _root_.scala.Predef.String = ""
      ) extends com.trueaccord.scalapb.GeneratedMessage with com.trueaccord.scalapb.Message[OptionsEntry] with com.trueaccord.lenses.Updatable[OptionsEntry] {
      @transient
      lazy val serializedSize: Int = {
        import com.google.protobuf.CodedOutputStream
        var __size = 0
        if (key != "") { __size += CodedOutputStream.computeStringSize(1, key) }
        if (value != "") { __size += CodedOutputStream.computeStringSize(2, value) }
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
       * Tags 10 and 18 are fields 1 and 2 with wire type 2. Any other tag is skipped.
       */
      def mergeFrom(__input: com.google.protobuf.CodedInputStream): ch.dorralia.dmi.dbis.adam.http.grpc.adam.IndexMessage.OptionsEntry = {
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
        ch.dorralia.dmi.dbis.adam.http.grpc.adam.IndexMessage.OptionsEntry(
            key = __key,
            value = __value
        )
      }
      def withKey(__v: _root_.scala.Predef.String): OptionsEntry = copy(key = __v)
      def withValue(__v: _root_.scala.Predef.String): OptionsEntry = copy(value = __v)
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
      def companion = ch.dorralia.dmi.dbis.adam.http.grpc.adam.IndexMessage.OptionsEntry
  }
  
  object OptionsEntry extends com.trueaccord.scalapb.GeneratedMessageCompanion[ch.dorralia.dmi.dbis.adam.http.grpc.adam.IndexMessage.OptionsEntry] {
    implicit def messageCompanion: com.trueaccord.scalapb.GeneratedMessageCompanion[ch.dorralia.dmi.dbis.adam.http.grpc.adam.IndexMessage.OptionsEntry] = this
    def fromFieldsMap(__fieldsMap: Map[com.google.protobuf.Descriptors.FieldDescriptor, scala.Any]): ch.dorralia.dmi.dbis.adam.http.grpc.adam.IndexMessage.OptionsEntry = {
      require(__fieldsMap.keys.forall(_.getContainingType() == descriptor), "FieldDescriptor does not match message type.")
      val __fields = descriptor.getFields
      ch.dorralia.dmi.dbis.adam.http.grpc.adam.IndexMessage.OptionsEntry(
        __fieldsMap.getOrElse(__fields.get(0), "").asInstanceOf[_root_.scala.Predef.String],
        __fieldsMap.getOrElse(__fields.get(1), "").asInstanceOf[_root_.scala.Predef.String]
      )
    }
    def descriptor: com.google.protobuf.Descriptors.Descriptor = ch.dorralia.dmi.dbis.adam.http.grpc.adam.IndexMessage.descriptor.getNestedTypes.get(0)
    /**
     * Neither field is a message or an enum, so both lookups always throw `MatchError`.
     */
    def messageCompanionForField(__field: com.google.protobuf.Descriptors.FieldDescriptor): com.trueaccord.scalapb.GeneratedMessageCompanion[_] = throw new MatchError(__field)
    def enumCompanionForField(__field: com.google.protobuf.Descriptors.FieldDescriptor): com.trueaccord.scalapb.GeneratedEnumCompanion[_] = throw new MatchError(__field)
    lazy val defaultInstance = ch.dorralia.dmi.dbis.adam.http.grpc.adam.IndexMessage.OptionsEntry(
    )
    /**
     * Adds `key` and `value` sub-lenses to any lens that focuses on an `OptionsEntry`.
     */
    implicit class OptionsEntryLens[UpperPB](_l: com.trueaccord.lenses.Lens[UpperPB, ch.dorralia.dmi.dbis.adam.http.grpc.adam.IndexMessage.OptionsEntry]) extends com.trueaccord.lenses.ObjectLens[UpperPB, ch.dorralia.dmi.dbis.adam.http.grpc.adam.IndexMessage.OptionsEntry](_l) {
      def key: com.trueaccord.lenses.Lens[UpperPB, _root_.scala.Predef.String] = field(_.key)((c_, f_) => c_.copy(key = f_))
      def value: com.trueaccord.lenses.Lens[UpperPB, _root_.scala.Predef.String] = field(_.value)((c_, f_) => c_.copy(value = f_))
    }
    final val KEY_FIELD_NUMBER = 1
    final val VALUE_FIELD_NUMBER = 2
    /**
     * Converts an entry to a (key, value) pair and back. A round trip in either direction keeps
     * both strings.
     */
    implicit val keyValueMapper: _root_.com.trueaccord.scalapb.TypeMapper[ch.dorralia.dmi.dbis.adam.http.grpc.adam.IndexMessage.OptionsEntry, (_root_.scala.Predef.String, _root_.scala.Predef.String)] =
      _root_.com.trueaccord.scalapb.TypeMapper[ch.dorralia.dmi.dbis.adam.http.grpc.adam.IndexMessage.OptionsEntry, (_root_.scala.Predef.String, _root_.scala.Predef.String)](__m => (__m.key, __m.value))(__p => ch.dorralia.dmi.dbis.adam.http.grpc.adam.IndexMessage.OptionsEntry(__p._1, __p._2))
  }
  
  /**
   * Adds `entity`, `type` and `options` sub-lenses to any lens that focuses on an `IndexMessage`.
   * Each setter replaces one field through `copy`.
   */
  implicit class IndexMessageLens[UpperPB](_l: com.trueaccord.lenses.Lens[UpperPB, ch.dorralia.dmi.dbis.adam.http.grpc.adam.IndexMessage]) extends com.trueaccord.lenses.ObjectLens[UpperPB, ch.dorralia.dmi.dbis.adam.http.grpc.adam.IndexMessage](_l) {
    def entity: com.trueaccord.lenses.Lens[UpperPB, _root_.scala.Predef.String] = field(_.entity)((c_, f_) => c_.copy(entity = f_))
    def `type`: com.trueaccord.lenses.Lens[UpperPB, ch.dorralia.dmi.dbis.adam.http.grpc.adam.IndexMessage.Type] = field(_.`type`)((c_, f_) => c_.copy(`type` = f_))
    def options: com.trueaccord.lenses.Lens[UpperPB, _root_.scala.collection.immutable.Map[_root_.scala.Predef.String, _root_.scala.Predef.String]] = field(_.options)((c_, f_) => c_.copy(options = f_))
  }
  /**
   * These numbers match the tag arithmetic used in `mergeFrom` and `writeTo`.
   */
  final val ENTITY_FIELD_NUMBER = 1
  final val TYPE_FIELD_NUMBER = 2
  final val OPTIONS_FIELD_NUMBER = 3
  /**
   * Resolves to `OptionsEntry.keyValueMapper` through the implicit scope of `OptionsEntry`. The
   * instance methods use it for every conversion between map pairs and wire entries.
   */
  private val _typemapper_options: _root_.com.trueaccord.scalapb.TypeMapper[ch.dorralia.dmi.dbis.adam.http.grpc.adam.IndexMessage.OptionsEntry, (_root_.scala.Predef.String, _root_.scala.Predef.String)] = implicitly[_root_.com.trueaccord.scalapb.TypeMapper[ch.dorralia.dmi.dbis.adam.http.grpc.adam.IndexMessage.OptionsEntry, (_root_.scala.Predef.String, _root_.scala.Predef.String)]]
}
