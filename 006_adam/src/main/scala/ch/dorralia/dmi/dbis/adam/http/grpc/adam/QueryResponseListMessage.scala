/*
 * Immutable ScalaPB message holding field 1: a repeated embedded QueryResponseMessage.
 * `serializedSize` and `writeTo` must agree on the length-delimited framing of each element, and
 * `mergeFrom` reads that same framing back. The companion binds the class to index 10 of
 * AdamProto's descriptor. It also supplies field-map construction, a default instance used as the
 * parse prototype, and a lens for nested updates.
 */
package ch.dorralia.dmi.dbis.adam.http.grpc.adam

@SerialVersionUID(0L)
final case class QueryResponseListMessage(
    responses: _root_.scala.collection.Seq[ch.dorralia.dmi.dbis.adam.http.grpc.adam.QueryResponseMessage] = Nil
    ) extends com.trueaccord.scalapb.GeneratedMessage with com.trueaccord.scalapb.Message[QueryResponseListMessage] with com.trueaccord.lenses.Updatable[QueryResponseListMessage] {
    @transient
    lazy val serializedSize: Int = {
      var __size = 0
      responses.foreach { __item =>
        val __value = __item
        // Each element costs a one-byte tag (field 1, wire type 2 gives 10), a varint length and
        // the payload. A 9-byte response contributes 1 + 1 + 9 = 11.
        __size += 1 + _root_.com.google.protobuf.CodedOutputStream.computeRawVarint32Size(__value.serializedSize) + __value.serializedSize
      }
      __size
    }
    def writeTo(output: _root_.com.google.protobuf.CodedOutputStream): Unit = {
      responses.foreach { __v =>
        val __m = __v
        // Writes tag 10. The length must precede the body and comes from the element's cached
        // `serializedSize`, matching the sum above.
        output.writeTag(1, 2)
        output.writeRawVarint32(__m.serializedSize)
        __m.writeTo(output)
      };
    }
    def mergeFrom(__input: _root_.com.google.protobuf.CodedInputStream): ch.dorralia.dmi.dbis.adam.http.grpc.adam.QueryResponseListMessage = {
      // The builder is seeded with the current responses, so merging appends parsed elements after
      // them instead of replacing them.
      val __responses = (_root_.scala.collection.immutable.Vector.newBuilder[ch.dorralia.dmi.dbis.adam.http.grpc.adam.QueryResponseMessage] ++= responses)
      var _done__ = false
      while (!_done__) {
        val _tag__ = __input.readTag()
        _tag__ match {
          // A tag of 0 means the input is exhausted.
          case 0 => _done__ = true
          case 10 =>
            __responses += _root_.com.trueaccord.scalapb.LiteParser.readMessage(__input, ch.dorralia.dmi.dbis.adam.http.grpc.adam.QueryResponseMessage.defaultInstance)
          // Unrecognised fields are skipped and not kept, so they are lost on re-serialization.
          case tag => __input.skipField(tag)
        }
      }
      ch.dorralia.dmi.dbis.adam.http.grpc.adam.QueryResponseListMessage(
          responses = __responses.result()
      )
    }
    def clearResponses = copy(responses = _root_.scala.collection.Seq.empty)
    def addResponses(__vs: ch.dorralia.dmi.dbis.adam.http.grpc.adam.QueryResponseMessage*): QueryResponseListMessage = addAllResponses(__vs)
    def addAllResponses(__vs: TraversableOnce[ch.dorralia.dmi.dbis.adam.http.grpc.adam.QueryResponseMessage]): QueryResponseListMessage = copy(responses = responses ++ __vs)
    def withResponses(__v: _root_.scala.collection.Seq[ch.dorralia.dmi.dbis.adam.http.grpc.adam.QueryResponseMessage]): QueryResponseListMessage = copy(responses = __v)
    /**
     * Only field number 1 is matched; any other number throws MatchError.
     */
    def getField(__field: _root_.com.google.protobuf.Descriptors.FieldDescriptor): scala.Any = {
      __field.getNumber match {
        case 1 => responses
      }
    }
    override def toString(): String = _root_.com.trueaccord.scalapb.TextFormat.printToUnicodeString(this)
    def companion = ch.dorralia.dmi.dbis.adam.http.grpc.adam.QueryResponseListMessage
}

object QueryResponseListMessage extends com.trueaccord.scalapb.GeneratedMessageCompanion[ch.dorralia.dmi.dbis.adam.http.grpc.adam.QueryResponseListMessage] {
  implicit def messageCompanion: com.trueaccord.scalapb.GeneratedMessageCompanion[ch.dorralia.dmi.dbis.adam.http.grpc.adam.QueryResponseListMessage] = this
  def fromFieldsMap(__fieldsMap: scala.collection.immutable.Map[_root_.com.google.protobuf.Descriptors.FieldDescriptor, scala.Any]): ch.dorralia.dmi.dbis.adam.http.grpc.adam.QueryResponseListMessage = {
    // Rejects field descriptors that belong to a different message type.
    require(__fieldsMap.keys.forall(_.getContainingType() == descriptor), "FieldDescriptor does not match message type.")
    val __fields = descriptor.getFields
    ch.dorralia.dmi.dbis.adam.http.grpc.adam.QueryResponseListMessage(
      __fieldsMap.getOrElse(__fields.get(0), Nil).asInstanceOf[_root_.scala.collection.Seq[ch.dorralia.dmi.dbis.adam.http.grpc.adam.QueryResponseMessage]]
    )
  }
  /**
   * Index 10 must match the position of QueryResponseListMessage in AdamProto's `addMessageType`
   * chain.
   */
  def descriptor: _root_.com.google.protobuf.Descriptors.Descriptor = AdamProto.descriptor.getMessageTypes.get(10)
  def messageCompanionForField(__field: _root_.com.google.protobuf.Descriptors.FieldDescriptor): _root_.com.trueaccord.scalapb.GeneratedMessageCompanion[_] = {
    require(__field.getContainingType() == descriptor, "FieldDescriptor does not match message type.")
    // Starts as null. Any field number other than 1 throws MatchError before the null can be
    // returned.
    var __out: _root_.com.trueaccord.scalapb.GeneratedMessageCompanion[_] = null
    __field.getNumber match {
      case 1 => __out = ch.dorralia.dmi.dbis.adam.http.grpc.adam.QueryResponseMessage
    }
  __out
  }
  /**
   * The message has no enum fields, so every call throws.
   */
  def enumCompanionForField(__field: _root_.com.google.protobuf.Descriptors.FieldDescriptor): _root_.com.trueaccord.scalapb.GeneratedEnumCompanion[_] = throw new MatchError(__field)
  lazy val defaultInstance = ch.dorralia.dmi.dbis.adam.http.grpc.adam.QueryResponseListMessage(
  )
  implicit class QueryResponseListMessageLens[UpperPB](_l: _root_.com.trueaccord.lenses.Lens[UpperPB, ch.dorralia.dmi.dbis.adam.http.grpc.adam.QueryResponseListMessage]) extends _root_.com.trueaccord.lenses.ObjectLens[UpperPB, ch.dorralia.dmi.dbis.adam.http.grpc.adam.QueryResponseListMessage](_l) {
    def responses: _root_.com.trueaccord.lenses.Lens[UpperPB, _root_.scala.collection.Seq[ch.dorralia.dmi.dbis.adam.http.grpc.adam.QueryResponseMessage]] = field(_.responses)((c_, f_) => c_.copy(responses = f_))
  }
  final val RESPONSES_FIELD_NUMBER = 1
}
