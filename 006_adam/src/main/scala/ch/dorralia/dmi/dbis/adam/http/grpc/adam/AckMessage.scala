/*
 * Defines a protobuf message that pairs a status code (OK or ERROR) with a text message, plus its
 * companion for binary encoding, decoding and descriptor-based reflection. Serialization omits
 * fields that hold their default value (OK and the empty string), so serializedSize and writeTo
 * must test the same conditions. Decoding loops over wire tags and rebuilds an immutable instance,
 * while fromFieldsMap and getField translate to and from descriptor-keyed values. Lenses and
 * with-methods produce modified copies.
 */
package ch.dorralia.dmi.dbis.adam.http.grpc.adam

import scala.language.implicitConversions
@SerialVersionUID(0L)
final case class AckMessage(
    code: ch.dorralia.dmi.dbis.adam.http.grpc.adam.AckMessage.Code = ch.dorralia.dmi.dbis.adam.http.grpc.adam.AckMessage.Code.OK,
    message: _root_.scala.Predef.String = ""
    ) extends com.trueaccord.scalapb.GeneratedMessage with com.trueaccord.scalapb.Message[AckMessage] with com.trueaccord.lenses.Updatable[AckMessage] {
    @transient
    lazy val serializedSize: Int = {
      var __size = 0
      if (code != ch.dorralia.dmi.dbis.adam.http.grpc.adam.AckMessage.Code.OK) { __size += _root_.com.google.protobuf.CodedOutputStream.computeEnumSize(1, code.value) }
      
      if (message != "") { __size += _root_.com.google.protobuf.CodedOutputStream.computeStringSize(2, message) }
      __size
    }
    /**
     * Writes fields in field-number order under the same default-skipping tests as serializedSize,
     * so the byte count matches the bytes written.
     */
    def writeTo(output: _root_.com.google.protobuf.CodedOutputStream): Unit = {
      if (code != ch.dorralia.dmi.dbis.adam.http.grpc.adam.AckMessage.Code.OK) { output.writeEnum(1, code.value) }
      if (message != "") { output.writeString(2, message) }
    }
    /**
     * Starts from this instance's values, so fields absent from the input keep them, and a field
     * that appears twice keeps its last value.
     */
    def mergeFrom(__input: _root_.com.google.protobuf.CodedInputStream): ch.dorralia.dmi.dbis.adam.http.grpc.adam.AckMessage = {
      var __code = this.code
      var __message = this.message
      var _done__ = false
      while (!_done__) {
        val _tag__ = __input.readTag()
        // A tag is the field number shifted left by three, ORed with the wire type: 8 is field 1
        // as a varint, 18 is field 2 length-delimited, and 0 marks the end of input.
        _tag__ match {
          case 0 => _done__ = true
          case 8 =>
            // A number with no named constant becomes Unrecognized instead of failing, e.g. 7
            // yields Unrecognized(7), which writeTo emits again as 7.
            __code = ch.dorralia.dmi.dbis.adam.http.grpc.adam.AckMessage.Code.fromValue(__input.readEnum())
          case 18 =>
            __message = __input.readString()
          // Unknown fields are read past and discarded, so they are lost on re-encoding.
          case tag => __input.skipField(tag)
        }
      }
      ch.dorralia.dmi.dbis.adam.http.grpc.adam.AckMessage(
          code = __code,
          message = __message
      )
    }
    def withCode(__v: ch.dorralia.dmi.dbis.adam.http.grpc.adam.AckMessage.Code): AckMessage = copy(code = __v)
    def withMessage(__v: _root_.scala.Predef.String): AckMessage = copy(message = __v)
    /**
     * Default values come back as null so reflection treats them as unset; a field number other
     * than 1 or 2 throws MatchError.
     */
    def getField(__field: _root_.com.google.protobuf.Descriptors.FieldDescriptor): scala.Any = {
      __field.getNumber match {
        case 1 => {
          val __t = code.valueDescriptor
          if (__t.getNumber() != 0) __t else null
        }
        case 2 => {
          val __t = message
          if (__t != "") __t else null
        }
      }
    }
    override def toString(): String = _root_.com.trueaccord.scalapb.TextFormat.printToUnicodeString(this)
    def companion = ch.dorralia.dmi.dbis.adam.http.grpc.adam.AckMessage
}

object AckMessage extends com.trueaccord.scalapb.GeneratedMessageCompanion[ch.dorralia.dmi.dbis.adam.http.grpc.adam.AckMessage] {
  implicit def messageCompanion: com.trueaccord.scalapb.GeneratedMessageCompanion[ch.dorralia.dmi.dbis.adam.http.grpc.adam.AckMessage] = this
  /**
   * Entries missing from the map fall back to OK and the empty string; fields are looked up by
   * position in the descriptor, index 0 being code.
   */
  def fromFieldsMap(__fieldsMap: scala.collection.immutable.Map[_root_.com.google.protobuf.Descriptors.FieldDescriptor, scala.Any]): ch.dorralia.dmi.dbis.adam.http.grpc.adam.AckMessage = {
    require(__fieldsMap.keys.forall(_.getContainingType() == descriptor), "FieldDescriptor does not match message type.")
    val __fields = descriptor.getFields
    ch.dorralia.dmi.dbis.adam.http.grpc.adam.AckMessage(
      code = ch.dorralia.dmi.dbis.adam.http.grpc.adam.AckMessage.Code.fromValue(__fieldsMap.getOrElse(__fields.get(0), ch.dorralia.dmi.dbis.adam.http.grpc.adam.AckMessage.Code.OK.valueDescriptor).asInstanceOf[_root_.com.google.protobuf.Descriptors.EnumValueDescriptor].getNumber),
      message = __fieldsMap.getOrElse(__fields.get(1), "").asInstanceOf[_root_.scala.Predef.String]
    )
  }
  /**
   * This message is the third message type declared in the proto file.
   */
  def descriptor: _root_.com.google.protobuf.Descriptors.Descriptor = AdamProto.descriptor.getMessageTypes.get(2)
  /**
   * The message has no message-typed fields, so every call throws.
   */
  def messageCompanionForField(__field: _root_.com.google.protobuf.Descriptors.FieldDescriptor): com.trueaccord.scalapb.GeneratedMessageCompanion[_] = throw new MatchError(__field)
  /**
   * Only field 1 is enum-typed; any other number throws MatchError.
   */
  def enumCompanionForField(__field: _root_.com.google.protobuf.Descriptors.FieldDescriptor): com.trueaccord.scalapb.GeneratedEnumCompanion[_] = {
    require(__field.getContainingType() == descriptor, "FieldDescriptor does not match message type.")
    var __out: com.trueaccord.scalapb.GeneratedEnumCompanion[_] = null
    __field.getNumber match {
      case 1 => __out = ch.dorralia.dmi.dbis.adam.http.grpc.adam.AckMessage.Code
    }
  __out
  }
  lazy val defaultInstance = ch.dorralia.dmi.dbis.adam.http.grpc.adam.AckMessage(
  )
  sealed trait Code extends com.trueaccord.scalapb.GeneratedEnum {
    type EnumType = Code
    def isOk: Boolean = false
    def isError: Boolean = false
    def isUnrecognized: Boolean = false
    def companion: com.trueaccord.scalapb.GeneratedEnumCompanion[Code] = Code
  }
  
  object Code extends com.trueaccord.scalapb.GeneratedEnumCompanion[Code] {
    implicit def enumCompanion: com.trueaccord.scalapb.GeneratedEnumCompanion[Code] = this
    @SerialVersionUID(0L)
    case object OK extends Code {
      val value = 0
      val index = 0
      val name = "OK"
      override def isOk: Boolean = true
    }
    
    @SerialVersionUID(0L)
    case object ERROR extends Code {
      val value = 1
      val index = 1
      val name = "ERROR"
      override def isError: Boolean = true
    }
    
    @SerialVersionUID(0L)
    case class Unrecognized(value: Int) extends Code {
      val name = "UNRECOGNIZED"
      val index = -1
      override def isUnrecognized: Boolean = true
    }
    
    lazy val values: Seq[Code] = Seq(OK, ERROR)
    /**
     * Maps wire numbers to constants, so 0 gives OK, 1 gives ERROR and anything else is wrapped as
     * Unrecognized.
     */
    def fromValue(value: Int): Code = value match {
      case 0 => OK
      case 1 => ERROR
      case __other => Unrecognized(__other)
    }
    def descriptor: _root_.com.google.protobuf.Descriptors.EnumDescriptor = ch.dorralia.dmi.dbis.adam.http.grpc.adam.AckMessage.descriptor.getEnumTypes.get(0)
  }
  /**
   * Lets a lens focused on an AckMessage be extended to either field, updating through copy.
   */
  implicit class AckMessageLens[UpperPB](_l: com.trueaccord.lenses.Lens[UpperPB, ch.dorralia.dmi.dbis.adam.http.grpc.adam.AckMessage]) extends com.trueaccord.lenses.ObjectLens[UpperPB, ch.dorralia.dmi.dbis.adam.http.grpc.adam.AckMessage](_l) {
    def code: com.trueaccord.lenses.Lens[UpperPB, ch.dorralia.dmi.dbis.adam.http.grpc.adam.AckMessage.Code] = field(_.code)((c_, f_) => c_.copy(code = f_))
    def message: com.trueaccord.lenses.Lens[UpperPB, _root_.scala.Predef.String] = field(_.message)((c_, f_) => c_.copy(message = f_))
  }
  /**
   * Field numbers match the tags decoded in mergeFrom.
   */
  final val CODE_FIELD_NUMBER = 1
  final val MESSAGE_FIELD_NUMBER = 2
}
