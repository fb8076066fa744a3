/*
 * Holds one string field, entity, as a protobuf message and converts it to and from the wire
 * format and descriptor-keyed field maps. serializedSize and writeTo both leave the field out when
 * it is empty, so a default instance encodes to zero bytes. mergeFrom reads tags until input ends
 * and returns a new immutable instance. The companion supplies the descriptor, the default
 * instance, a lens for entity and the field number.
 */
package ch.dorralia.dmi.dbis.adam.http.grpc.adam

//noinspection ScalaStyle,ScalaDocStyle
@SerialVersionUID(0L)
final case class EntityNameMessage(
    entity: _root_.scala.Predef.String = ""
    ) extends com.trueaccord.scalapb.GeneratedMessage with com.trueaccord.scalapb.Message[EntityNameMessage] with com.trueaccord.lenses.Updatable[EntityNameMessage] {
    @transient
    lazy val serializedSize: _root_.scala.Int = {
      var __size = 0
      
      {
        val __value = entity
        // The empty string is the default and is not written, so this check must match the one in
        // writeTo or the computed size and the bytes written disagree.
        if (__value != "") {
          __size += _root_.com.google.protobuf.CodedOutputStream.computeStringSize(1, __value)
        }
      };
      __size
    }
    def writeTo(output: _root_.com.google.protobuf.CodedOutputStream): _root_.scala.Unit = {
      {
        val __v = entity
        if (__v != "") {
          output.writeString(1, __v)
        }
      };
    }
    def mergeFrom(__input: _root_.com.google.protobuf.CodedInputStream): ch.dorralia.dmi.dbis.adam.http.grpc.adam.EntityNameMessage = {
      // Seeding from the current value means an absent field keeps it, and if the field appears
      // several times the last occurrence wins.
      var __entity = this.entity
      var _done__ = false
      while (!_done__) {
        val _tag__ = __input.readTag()
        _tag__ match {
          // readTag returns 0 at end of input, which ends the loop.
          case 0 => _done__ = true
          // 10 is field 1 with the length-delimited wire type: (1 << 3) | 2.
          case 10 =>
            __entity = __input.readString()
          // Unknown fields are skipped and are not kept in the result.
          case default => __input.skipField(_tag__)
        }
      }
      ch.dorralia.dmi.dbis.adam.http.grpc.adam.EntityNameMessage(
          entity = __entity
      )
    }
    def withEntity(__v: _root_.scala.Predef.String): EntityNameMessage = copy(entity = __v)
    def getField(__field: _root_.com.google.protobuf.Descriptors.FieldDescriptor): scala.Any = {
      __field.getNumber match {
        case 1 => {
          val __t = entity
          // An empty value is reported as null, meaning unset; any field number other than 1 falls
          // through the match and throws MatchError.
          if (__t != "") __t else null
        }
      }
    }
    override def toString: _root_.scala.Predef.String = _root_.com.trueaccord.scalapb.TextFormat.printToUnicodeString(this)
    def companion = ch.dorralia.dmi.dbis.adam.http.grpc.adam.EntityNameMessage
}

//noinspection ScalaStyle,ScalaDocStyle
object EntityNameMessage extends com.trueaccord.scalapb.GeneratedMessageCompanion[ch.dorralia.dmi.dbis.adam.http.grpc.adam.EntityNameMessage] {
  implicit def messageCompanion: com.trueaccord.scalapb.GeneratedMessageCompanion[ch.dorralia.dmi.dbis.adam.http.grpc.adam.EntityNameMessage] = this
  def fromFieldsMap(__fieldsMap: scala.collection.immutable.Map[_root_.com.google.protobuf.Descriptors.FieldDescriptor, scala.Any]): ch.dorralia.dmi.dbis.adam.http.grpc.adam.EntityNameMessage = {
    // Every key must belong to this message's descriptor; a missing entity entry yields the empty
    // string.
    require(__fieldsMap.keys.forall(_.getContainingType() == descriptor), "FieldDescriptor does not match message type.")
    val __fields = descriptor.getFields
    ch.dorralia.dmi.dbis.adam.http.grpc.adam.EntityNameMessage(
      __fieldsMap.getOrElse(__fields.get(0), "").asInstanceOf[_root_.scala.Predef.String]
    )
  }
  def descriptor: _root_.com.google.protobuf.Descriptors.Descriptor = AdamProto.descriptor.getMessageTypes.get(1)
  def messageCompanionForField(__field: _root_.com.google.protobuf.Descriptors.FieldDescriptor): _root_.com.trueaccord.scalapb.GeneratedMessageCompanion[_] = throw new MatchError(__field)
  def enumCompanionForField(__field: _root_.com.google.protobuf.Descriptors.FieldDescriptor): _root_.com.trueaccord.scalapb.GeneratedEnumCompanion[_] = throw new MatchError(__field)
  lazy val defaultInstance = ch.dorralia.dmi.dbis.adam.http.grpc.adam.EntityNameMessage(
  )
  implicit class EntityNameMessageLens[UpperPB](_l: _root_.com.trueaccord.lenses.Lens[UpperPB, ch.dorralia.dmi.dbis.adam.http.grpc.adam.EntityNameMessage]) extends _root_.com.trueaccord.lenses.ObjectLens[UpperPB, ch.dorralia.dmi.dbis.adam.http.grpc.adam.EntityNameMessage](_l) {
    def entity: _root_.com.trueaccord.lenses.Lens[UpperPB, _root_.scala.Predef.String] = field(_.entity)((c_, f_) => c_.copy(entity = f_))
  }
  final val ENTITY_FIELD_NUMBER = 1
}
