/*
 * Carries two fields as an immutable protobuf message: a string-to-string where map and an ordered
 * list of joins, each naming a table and its columns. Instances are changed only by copying,
 * through the with/add/clear methods or the lenses. serializedSize and writeTo turn an instance
 * into bytes, and mergeFrom reads them back by walking tagged input until tag 0. On the wire the
 * where map is a repeated WhereEntry key/value message, and _typemapper_where converts each pair
 * to and from that form on every path. The companion objects tie each case class to its descriptor
 * for field access by number through getField and fromFieldsMap.
 */
package ch.dorralia.dmi.dbis.adam.http.grpc.adam

/**
 * Both fields default to empty, so BooleanQueryMessage() equals defaultInstance and serializes to
 * zero bytes.
 */
@SerialVersionUID(0L)
final case class BooleanQueryMessage(
    where: _root_.scala.collection.immutable.Map[String, String] = _root_.scala.collection.immutable.Map.empty,
    joins: _root_.scala.collection.Seq[ch.dorralia.dmi.dbis.adam.http.grpc.adam.BooleanQueryMessage.JoinMessage] = Nil
    ) extends com.trueaccord.scalapb.GeneratedMessage with com.trueaccord.scalapb.Message[BooleanQueryMessage] with com.trueaccord.lenses.Updatable[BooleanQueryMessage] with Product with Serializable {
    @transient
    lazy val serializedSize: Int = {
      var __size = 0
      // Each map entry costs one tag byte (field 1 with wire type 2 fits in one byte), a varint
      // length prefix and the entry body; e.g. ("a","b") has a body of 3+3 = 6 bytes, so it adds
      // 1+1+6 = 8.
      where.foreach { __item =>
        val __value = ch.dorralia.dmi.dbis.adam.http.grpc.adam.BooleanQueryMessage._typemapper_where.toBase(__item)
        __size += 1 + _root_.com.google.protobuf.CodedOutputStream.computeRawVarint32Size(__value.serializedSize) + __value.serializedSize
      }
      
      // Joins are sized the same way as where entries; an empty map or list adds nothing.
      joins.foreach { __item =>
        val __value = __item
        __size += 1 + _root_.com.google.protobuf.CodedOutputStream.computeRawVarint32Size(__value.serializedSize) + __value.serializedSize
      }
      __size
    }
    /**
     * Length prefixes are written before each body, so this relies on every nested serializedSize
     * matching exactly the bytes its writeTo emits. Field 1 entries all come before field 2
     * entries.
     */
    def writeTo(output: _root_.com.google.protobuf.CodedOutputStream): Unit = {
      // Entries go out in the Map's iteration order; each pair is first turned back into a
      // WhereEntry so it can write itself.
      where.foreach { __v =>
        val __m = ch.dorralia.dmi.dbis.adam.http.grpc.adam.BooleanQueryMessage._typemapper_where.toBase(__v)
        // Field 1 with the length-delimited wire type encodes as the tag byte 10 that mergeFrom
        // matches.
        output.writeTag(1, 2)
        output.writeRawVarint32(__m.serializedSize)
        __m.writeTo(output)
      };
      joins.foreach { __v =>
        val __m = __v
        // Field 2 with the length-delimited wire type encodes as tag byte 18.
        output.writeTag(2, 2)
        output.writeRawVarint32(__m.serializedSize)
        __m.writeTo(output)
      };
    }
    /**
     * Merges onto this instance rather than replacing it: the builders start from the current
     * entries and joins, so parsed joins are appended and a parsed where key replaces an existing
     * one with the same key, the last one read winning.
     */
    def mergeFrom(__input: _root_.com.google.protobuf.CodedInputStream): ch.dorralia.dmi.dbis.adam.http.grpc.adam.BooleanQueryMessage = {
      val __where = (_root_.scala.collection.immutable.Map.newBuilder[String, String] ++= where)
      val __joins = (_root_.scala.collection.immutable.Vector.newBuilder[ch.dorralia.dmi.dbis.adam.http.grpc.adam.BooleanQueryMessage.JoinMessage] ++= joins)
      var _done__ = false
      // readTag returns 0 at end of input, which ends the loop; malformed input surfaces as
      // exceptions from the stream's read calls.
      while (!_done__) {
        val _tag__ = __input.readTag()
        _tag__ match {
          case 0 => _done__ = true
          case 10 =>
            // readMessage reads the length prefix and parses one WhereEntry starting from the
            // default, then toCustom turns it into a (key, value) pair; an entry lacking its key
            // or value gives an empty string there.
            __where += ch.dorralia.dmi.dbis.adam.http.grpc.adam.BooleanQueryMessage._typemapper_where.toCustom(_root_.com.trueaccord.scalapb.LiteParser.readMessage(__input, ch.dorralia.dmi.dbis.adam.http.grpc.adam.BooleanQueryMessage.WhereEntry.defaultInstance))
          case 18 =>
            __joins += _root_.com.trueaccord.scalapb.LiteParser.readMessage(__input, ch.dorralia.dmi.dbis.adam.http.grpc.adam.BooleanQueryMessage.JoinMessage.defaultInstance)
          // Any other tag is skipped and dropped, so such a field is not written back out by
          // writeTo.
          case tag => __input.skipField(tag)
        }
      }
      ch.dorralia.dmi.dbis.adam.http.grpc.adam.BooleanQueryMessage(
          where = __where.result(),
          joins = __joins.result()
      )
    }
    def clearWhere = copy(where = _root_.scala.collection.immutable.Map.empty)
    def addWhere(__vs: (String, String)*): BooleanQueryMessage = addAllWhere(__vs)
    /**
     * addAllWhere uses Map ++, so a pair whose key is already present replaces the old value, e.g.
     * Map(a->1) plus (a->2) gives Map(a->2).
     */
    def addAllWhere(__vs: TraversableOnce[(String, String)]): BooleanQueryMessage = copy(where = where ++ __vs)
    def withWhere(__v: _root_.scala.collection.immutable.Map[String, String]): BooleanQueryMessage = copy(where = __v)
    def clearJoins = copy(joins = _root_.scala.collection.Seq.empty)
    def addJoins(__vs: ch.dorralia.dmi.dbis.adam.http.grpc.adam.BooleanQueryMessage.JoinMessage*): BooleanQueryMessage = addAllJoins(__vs)
    /**
     * Appends after the existing joins, keeping both orders.
     */
    def addAllJoins(__vs: TraversableOnce[ch.dorralia.dmi.dbis.adam.http.grpc.adam.BooleanQueryMessage.JoinMessage]): BooleanQueryMessage = copy(joins = joins ++ __vs)
    def withJoins(__v: _root_.scala.collection.Seq[ch.dorralia.dmi.dbis.adam.http.grpc.adam.BooleanQueryMessage.JoinMessage]): BooleanQueryMessage = copy(joins = __v)
    /**
     * Field 1 comes back as WhereEntry messages rather than pairs, the same shape as on the wire;
     * any number other than 1 or 2 throws MatchError.
     */
    def getField(__field: _root_.com.google.protobuf.Descriptors.FieldDescriptor): scala.Any = {
      __field.getNumber match {
        case 1 => where.map(ch.dorralia.dmi.dbis.adam.http.grpc.adam.BooleanQueryMessage._typemapper_where.toBase)
        case 2 => joins
      }
    }
    /**
     * Renders with the library's text format instead of the case-class default.
     */
    override def toString(): String = _root_.com.trueaccord.scalapb.TextFormat.printToUnicodeString(this)
    def companion = ch.dorralia.dmi.dbis.adam.http.grpc.adam.BooleanQueryMessage
}

object BooleanQueryMessage extends com.trueaccord.scalapb.GeneratedMessageCompanion[ch.dorralia.dmi.dbis.adam.http.grpc.adam.BooleanQueryMessage] {
  /**
   * Implicit, so library methods that need a companion for this type can find it.
   */
  implicit def messageCompanion: com.trueaccord.scalapb.GeneratedMessageCompanion[ch.dorralia.dmi.dbis.adam.http.grpc.adam.BooleanQueryMessage] = this
  /**
   * Inverse of getField: field 1 is expected as a Seq of WhereEntry and is folded into a Map
   * through breakOut, so duplicate keys keep the last entry; absent fields become empty. The casts
   * fail at run time if a value has the wrong type.
   */
  def fromFieldsMap(__fieldsMap: scala.collection.immutable.Map[_root_.com.google.protobuf.Descriptors.FieldDescriptor, scala.Any]): ch.dorralia.dmi.dbis.adam.http.grpc.adam.BooleanQueryMessage = {
    require(__fieldsMap.keys.forall(_.getContainingType() == descriptor), "FieldDescriptor does not match message type.")
    // getFields is in declaration order, so index 0 is where and index 1 is joins.
    val __fields = descriptor.getFields
    ch.dorralia.dmi.dbis.adam.http.grpc.adam.BooleanQueryMessage(
      __fieldsMap.getOrElse(__fields.get(0), Nil).asInstanceOf[_root_.scala.collection.Seq[ch.dorralia.dmi.dbis.adam.http.grpc.adam.BooleanQueryMessage.WhereEntry]].map(ch.dorralia.dmi.dbis.adam.http.grpc.adam.BooleanQueryMessage._typemapper_where.toCustom)(_root_.scala.collection.breakOut),
      __fieldsMap.getOrElse(__fields.get(1), Nil).asInstanceOf[_root_.scala.collection.Seq[ch.dorralia.dmi.dbis.adam.http.grpc.adam.BooleanQueryMessage.JoinMessage]]
    )
  }
  /**
   * Finds this type by its position in AdamProto's file descriptor; the index must stay in step
   * with the order of message types there.
   */
  def descriptor: _root_.com.google.protobuf.Descriptors.Descriptor = AdamProto.descriptor.getMessageTypes.get(7)
  /**
   * Gives the companion that parses a message-typed field; other numbers throw MatchError from the
   * match, so the null start value is never returned.
   */
  def messageCompanionForField(__field: _root_.com.google.protobuf.Descriptors.FieldDescriptor): _root_.com.trueaccord.scalapb.GeneratedMessageCompanion[_] = {
    require(__field.getContainingType() == descriptor, "FieldDescriptor does not match message type.")
    var __out: _root_.com.trueaccord.scalapb.GeneratedMessageCompanion[_] = null
    __field.getNumber match {
      case 1 => __out = ch.dorralia.dmi.dbis.adam.http.grpc.adam.BooleanQueryMessage.WhereEntry
      case 2 => __out = ch.dorralia.dmi.dbis.adam.http.grpc.adam.BooleanQueryMessage.JoinMessage
    }
  __out
  }
  /**
   * No field here is an enum, so every call throws.
   */
  def enumCompanionForField(__field: _root_.com.google.protobuf.Descriptors.FieldDescriptor): _root_.com.trueaccord.scalapb.GeneratedEnumCompanion[_] = throw new MatchError(__field)
  /**
   * Empty message used as the starting point when parsing.
   */
  lazy val defaultInstance = ch.dorralia.dmi.dbis.adam.http.grpc.adam.BooleanQueryMessage(
  )
  /**
   * One where pair in its wire form; both strings default to empty and are left off the wire when
   * empty.
   */
  @SerialVersionUID(0L)
  final case class WhereEntry(
      key: _root_.scala.Predef.String = "",
      value: _root_.scala.Predef.String = ""
      ) extends com.trueaccord.scalapb.GeneratedMessage with com.trueaccord.scalapb.Message[WhereEntry] with com.trueaccord.lenses.Updatable[WhereEntry] with Product with Serializable {
      @transient
      lazy val serializedSize: Int = {
        var __size = 0
        
        // Empty strings are skipped, matching writeTo, so ("", "") has size 0; computeStringSize
        // counts tag, length prefix and UTF-8 bytes, e.g. key "ab" takes 1+1+2 = 4.
        if (key != "") { __size += _root_.com.google.protobuf.CodedOutputStream.computeStringSize(1, key) }
        if (value != "") { __size += _root_.com.google.protobuf.CodedOutputStream.computeStringSize(2, value) }
        __size
      }
      def writeTo(output: _root_.com.google.protobuf.CodedOutputStream): Unit = {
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
       * Fields start from this instance's values; a later occurrence of the same tag overwrites an
       * earlier one.
       */
      def mergeFrom(__input: _root_.com.google.protobuf.CodedInputStream): ch.dorralia.dmi.dbis.adam.http.grpc.adam.BooleanQueryMessage.WhereEntry = {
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
        ch.dorralia.dmi.dbis.adam.http.grpc.adam.BooleanQueryMessage.WhereEntry(
            key = __key,
            value = __value
        )
      }
      def withKey(__v: _root_.scala.Predef.String): WhereEntry = copy(key = __v)
      def withValue(__v: _root_.scala.Predef.String): WhereEntry = copy(value = __v)
      /**
       * An empty string is reported as null, so an unset field and an empty one look the same.
       */
      def getField(__field: _root_.com.google.protobuf.Descriptors.FieldDescriptor): scala.Any = {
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
      override def toString(): String = _root_.com.trueaccord.scalapb.TextFormat.printToUnicodeString(this)
      def companion = ch.dorralia.dmi.dbis.adam.http.grpc.adam.BooleanQueryMessage.WhereEntry
  }
  
  object WhereEntry extends com.trueaccord.scalapb.GeneratedMessageCompanion[ch.dorralia.dmi.dbis.adam.http.grpc.adam.BooleanQueryMessage.WhereEntry] {
    implicit def messageCompanion: com.trueaccord.scalapb.GeneratedMessageCompanion[ch.dorralia.dmi.dbis.adam.http.grpc.adam.BooleanQueryMessage.WhereEntry] = this
    /**
     * A missing field falls back to the empty string, the value an unset field has.
     */
    def fromFieldsMap(__fieldsMap: scala.collection.immutable.Map[_root_.com.google.protobuf.Descriptors.FieldDescriptor, scala.Any]): ch.dorralia.dmi.dbis.adam.http.grpc.adam.BooleanQueryMessage.WhereEntry = {
      require(__fieldsMap.keys.forall(_.getContainingType() == descriptor), "FieldDescriptor does not match message type.")
      val __fields = descriptor.getFields
      ch.dorralia.dmi.dbis.adam.http.grpc.adam.BooleanQueryMessage.WhereEntry(
        __fieldsMap.getOrElse(__fields.get(0), "").asInstanceOf[_root_.scala.Predef.String],
        __fieldsMap.getOrElse(__fields.get(1), "").asInstanceOf[_root_.scala.Predef.String]
      )
    }
    /**
     * WhereEntry is the first nested type of the outer descriptor.
     */
    def descriptor: _root_.com.google.protobuf.Descriptors.Descriptor = ch.dorralia.dmi.dbis.adam.http.grpc.adam.BooleanQueryMessage.descriptor.getNestedTypes.get(0)
    def messageCompanionForField(__field: _root_.com.google.protobuf.Descriptors.FieldDescriptor): _root_.com.trueaccord.scalapb.GeneratedMessageCompanion[_] = throw new MatchError(__field)
    def enumCompanionForField(__field: _root_.com.google.protobuf.Descriptors.FieldDescriptor): _root_.com.trueaccord.scalapb.GeneratedEnumCompanion[_] = throw new MatchError(__field)
    lazy val defaultInstance = ch.dorralia.dmi.dbis.adam.http.grpc.adam.BooleanQueryMessage.WhereEntry(
    )
    /**
     * Lets a lens focused on a WhereEntry be narrowed to its key or value.
     */
    implicit class WhereEntryLens[UpperPB](_l: _root_.com.trueaccord.lenses.Lens[UpperPB, ch.dorralia.dmi.dbis.adam.http.grpc.adam.BooleanQueryMessage.WhereEntry]) extends _root_.com.trueaccord.lenses.ObjectLens[UpperPB, ch.dorralia.dmi.dbis.adam.http.grpc.adam.BooleanQueryMessage.WhereEntry](_l) {
      def key: _root_.com.trueaccord.lenses.Lens[UpperPB, _root_.scala.Predef.String] = field(_.key)((c_, f_) => c_.copy(key = f_))
      def value: _root_.com.trueaccord.lenses.Lens[UpperPB, _root_.scala.Predef.String] = field(_.value)((c_, f_) => c_.copy(value = f_))
    }
    final val KEY_FIELD_NUMBER = 1
    final val VALUE_FIELD_NUMBER = 2
    /**
     * This pair conversion is what _typemapper_where picks up, linking the where Map to WhereEntry
     * messages in both directions.
     */
    implicit val keyValueMapper: _root_.com.trueaccord.scalapb.TypeMapper[ch.dorralia.dmi.dbis.adam.http.grpc.adam.BooleanQueryMessage.WhereEntry, (String, String)] =
      _root_.com.trueaccord.scalapb.TypeMapper[ch.dorralia.dmi.dbis.adam.http.grpc.adam.BooleanQueryMessage.WhereEntry, (String, String)](__m => (__m.key, __m.value))(__p => ch.dorralia.dmi.dbis.adam.http.grpc.adam.BooleanQueryMessage.WhereEntry(__p._1, __p._2))
  }
  
  /**
   * A join names a table and an ordered list of column strings; unlike table, each column is
   * written even when it is empty.
   */
  @SerialVersionUID(0L)
  final case class JoinMessage(
      table: _root_.scala.Predef.String = "",
      columns: _root_.scala.collection.Seq[_root_.scala.Predef.String] = Nil
      ) extends com.trueaccord.scalapb.GeneratedMessage with com.trueaccord.scalapb.Message[JoinMessage] with com.trueaccord.lenses.Updatable[JoinMessage] with Product with Serializable {
      @transient
      lazy val serializedSize: Int = {
        var __size = 0
        
        if (table != "") { __size += _root_.com.google.protobuf.CodedOutputStream.computeStringSize(1, table) }
        // Each column is its own length-delimited field 2, not packed; e.g. columns "x" and "y"
        // add 3+3 = 6 bytes.
        columns.foreach { __item =>
          val __value = __item
          __size += _root_.com.google.protobuf.CodedOutputStream.computeStringSize(2, __value)
        }
        __size
      }
      def writeTo(output: _root_.com.google.protobuf.CodedOutputStream): Unit = {
        {
          val __v = table
          if (__v != "") {
            output.writeString(1, __v)
          }
        };
        // Columns are written in Seq order, which mergeFrom keeps by appending to a Vector.
        columns.foreach { __v =>
          val __m = __v
          output.writeString(2, __m)
        };
      }
      /**
       * Same merge rules as the outer message: the last field 1 read sets table, and columns
       * accumulate after the existing ones.
       */
      def mergeFrom(__input: _root_.com.google.protobuf.CodedInputStream): ch.dorralia.dmi.dbis.adam.http.grpc.adam.BooleanQueryMessage.JoinMessage = {
        var __table = this.table
        val __columns = (_root_.scala.collection.immutable.Vector.newBuilder[_root_.scala.Predef.String] ++= columns)
        var _done__ = false
        while (!_done__) {
          val _tag__ = __input.readTag()
          _tag__ match {
            case 0 => _done__ = true
            case 10 =>
              __table = __input.readString()
            case 18 =>
              __columns += __input.readString()
            case tag => __input.skipField(tag)
          }
        }
        ch.dorralia.dmi.dbis.adam.http.grpc.adam.BooleanQueryMessage.JoinMessage(
            table = __table,
            columns = __columns.result()
        )
      }
      def withTable(__v: _root_.scala.Predef.String): JoinMessage = copy(table = __v)
      def clearColumns = copy(columns = _root_.scala.collection.Seq.empty)
      def addColumns(__vs: _root_.scala.Predef.String*): JoinMessage = addAllColumns(__vs)
      def addAllColumns(__vs: TraversableOnce[_root_.scala.Predef.String]): JoinMessage = copy(columns = columns ++ __vs)
      def withColumns(__v: _root_.scala.collection.Seq[_root_.scala.Predef.String]): JoinMessage = copy(columns = __v)
      /**
       * table reads as null when empty.
       */
      def getField(__field: _root_.com.google.protobuf.Descriptors.FieldDescriptor): scala.Any = {
        __field.getNumber match {
          case 1 => {
            val __t = table
            if (__t != "") __t else null
          }
          // Columns are returned as the Seq itself, even when empty.
          case 2 => columns
        }
      }
      override def toString(): String = _root_.com.trueaccord.scalapb.TextFormat.printToUnicodeString(this)
      def companion = ch.dorralia.dmi.dbis.adam.http.grpc.adam.BooleanQueryMessage.JoinMessage
  }
  
  object JoinMessage extends com.trueaccord.scalapb.GeneratedMessageCompanion[ch.dorralia.dmi.dbis.adam.http.grpc.adam.BooleanQueryMessage.JoinMessage] {
    implicit def messageCompanion: com.trueaccord.scalapb.GeneratedMessageCompanion[ch.dorralia.dmi.dbis.adam.http.grpc.adam.BooleanQueryMessage.JoinMessage] = this
    def fromFieldsMap(__fieldsMap: scala.collection.immutable.Map[_root_.com.google.protobuf.Descriptors.FieldDescriptor, scala.Any]): ch.dorralia.dmi.dbis.adam.http.grpc.adam.BooleanQueryMessage.JoinMessage = {
      require(__fieldsMap.keys.forall(_.getContainingType() == descriptor), "FieldDescriptor does not match message type.")
      val __fields = descriptor.getFields
      ch.dorralia.dmi.dbis.adam.http.grpc.adam.BooleanQueryMessage.JoinMessage(
        __fieldsMap.getOrElse(__fields.get(0), "").asInstanceOf[_root_.scala.Predef.String],
        __fieldsMap.getOrElse(__fields.get(1), Nil).asInstanceOf[_root_.scala.collection.Seq[_root_.scala.Predef.String]]
      )
    }
    /**
     * JoinMessage is the second nested type of the outer descriptor.
     */
    def descriptor: _root_.com.google.protobuf.Descriptors.Descriptor = ch.dorralia.dmi.dbis.adam.http.grpc.adam.BooleanQueryMessage.descriptor.getNestedTypes.get(1)
    def messageCompanionForField(__field: _root_.com.google.protobuf.Descriptors.FieldDescriptor): _root_.com.trueaccord.scalapb.GeneratedMessageCompanion[_] = throw new MatchError(__field)
    def enumCompanionForField(__field: _root_.com.google.protobuf.Descriptors.FieldDescriptor): _root_.com.trueaccord.scalapb.GeneratedEnumCompanion[_] = throw new MatchError(__field)
    lazy val defaultInstance = ch.dorralia.dmi.dbis.adam.http.grpc.adam.BooleanQueryMessage.JoinMessage(
    )
    /**
     * Lets a lens focused on a JoinMessage be narrowed to its table or columns.
     */
    implicit class JoinMessageLens[UpperPB](_l: _root_.com.trueaccord.lenses.Lens[UpperPB, ch.dorralia.dmi.dbis.adam.http.grpc.adam.BooleanQueryMessage.JoinMessage]) extends _root_.com.trueaccord.lenses.ObjectLens[UpperPB, ch.dorralia.dmi.dbis.adam.http.grpc.adam.BooleanQueryMessage.JoinMessage](_l) {
      def table: _root_.com.trueaccord.lenses.Lens[UpperPB, _root_.scala.Predef.String] = field(_.table)((c_, f_) => c_.copy(table = f_))
      def columns: _root_.com.trueaccord.lenses.Lens[UpperPB, _root_.scala.collection.Seq[_root_.scala.Predef.String]] = field(_.columns)((c_, f_) => c_.copy(columns = f_))
    }
    final val TABLE_FIELD_NUMBER = 1
    final val COLUMNS_FIELD_NUMBER = 2
  }
  
  /**
   * Lets a lens on the outer message reach where or joins, so callers can update them inside an
   * enclosing structure.
   */
  implicit class BooleanQueryMessageLens[UpperPB](_l: _root_.com.trueaccord.lenses.Lens[UpperPB, ch.dorralia.dmi.dbis.adam.http.grpc.adam.BooleanQueryMessage]) extends _root_.com.trueaccord.lenses.ObjectLens[UpperPB, ch.dorralia.dmi.dbis.adam.http.grpc.adam.BooleanQueryMessage](_l) {
    def where: _root_.com.trueaccord.lenses.Lens[UpperPB, _root_.scala.collection.immutable.Map[String, String]] = field(_.where)((c_, f_) => c_.copy(where = f_))
    def joins: _root_.com.trueaccord.lenses.Lens[UpperPB, _root_.scala.collection.Seq[ch.dorralia.dmi.dbis.adam.http.grpc.adam.BooleanQueryMessage.JoinMessage]] = field(_.joins)((c_, f_) => c_.copy(joins = f_))
  }
  final val WHERE_FIELD_NUMBER = 1
  final val JOINS_FIELD_NUMBER = 2
  /**
   * Resolved by implicit search, which finds WhereEntry.keyValueMapper in the companion's implicit
   * scope; serializedSize, writeTo, mergeFrom, getField and fromFieldsMap all convert through it.
   */
  private val _typemapper_where: _root_.com.trueaccord.scalapb.TypeMapper[ch.dorralia.dmi.dbis.adam.http.grpc.adam.BooleanQueryMessage.WhereEntry, (String, String)] = implicitly[_root_.com.trueaccord.scalapb.TypeMapper[ch.dorralia.dmi.dbis.adam.http.grpc.adam.BooleanQueryMessage.WhereEntry, (String, String)]]
}
