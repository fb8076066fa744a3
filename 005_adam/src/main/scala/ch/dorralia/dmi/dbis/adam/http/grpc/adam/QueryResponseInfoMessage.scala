/*
 * A protobuf message pairing a double confidence score with an optional nested
 * QueryResponseListMessage, in ScalaPB's immutable case-class form. serializedSize is computed
 * once per instance, and writeTo relies on it for the nested length prefix. mergeFrom reads tags
 * until end of input, starting from this instance's values, and returns a new message. The
 * companion rebuilds messages from descriptor field maps and supplies lenses for updates inside
 * enclosing messages.
 */
package ch.dorralia.dmi.dbis.adam.http.grpc.adam

import com.google.protobuf.Descriptors.FieldDescriptor
import scala.collection.JavaConversions._
import com.trueaccord.scalapb.{Message, GeneratedMessage, GeneratedMessageCompanion}

@SerialVersionUID(0L)
final case class QueryResponseInfoMessage(
    confidence: Double = 0.0,
    queryResponseList: Option[QueryResponseListMessage] = None
    ) extends GeneratedMessage with Message[QueryResponseInfoMessage] with _root_.com.trueaccord.lenses.Updatable[QueryResponseInfoMessage] {
    @transient
    lazy val serializedSize: Int = {
      var __size = 0
      
      // A confidence of 0.0 counts as unset and costs no bytes; otherwise the field is a one-byte
      // tag plus eight bytes, so nine.
      if (confidence != 0.0) { __size += _root_.com.google.protobuf.CodedOutputStream.computeDoubleSize(1, confidence) }
      // One tag byte, a varint length and the nested bytes: a 5-byte nested list adds 1 + 1 + 5 =
      // 7.
      if (queryResponseList.isDefined) { __size += 1 + _root_.com.google.protobuf.CodedOutputStream.computeRawVarint32Size(queryResponseList.get.serializedSize) + queryResponseList.get.serializedSize }
      __size
    }
    def writeTo(output: _root_.com.google.protobuf.CodedOutputStream) {
      
      {
        val __v = confidence
        if (__v != 0.0) {
          output.writeDouble(1, __v)
        }
      };
      queryResponseList.foreach { __v =>
        // Field 2 with wire type 2 (length-delimited), so the length written next must equal the
        // nested message's serializedSize.
        output.writeTag(2, 2)
        output.writeRawVarint32(__v.serializedSize)
        __v.writeTo(output)
      };
    }
    def mergeFrom(__input: _root_.com.google.protobuf.CodedInputStream): QueryResponseInfoMessage = {
      var __confidence = this.confidence
      var __queryResponseList = this.queryResponseList
      var _done__ = false
      while (!_done__) {
        val _tag__ = __input.readTag()
        _tag__ match {
          case 0 => _done__ = true
          // Tags are field number shifted left three bits plus wire type: 9 is field 1 as a 64-bit
          // value, and 18 is field 2 length-delimited.
          case 9 =>
            __confidence = __input.readDouble()
          case 18 =>
            // A repeated field-2 occurrence is merged into the list already read rather than
            // replacing it.
            __queryResponseList = Some(_root_.com.trueaccord.scalapb.LiteParser.readMessage(__input, __queryResponseList.getOrElse(QueryResponseListMessage.defaultInstance)))
          // Unknown fields are skipped and not kept, so re-serializing drops them.
          case tag => __input.skipField(tag)
        }
      }
      QueryResponseInfoMessage(
          confidence = __confidence,
          queryResponseList = __queryResponseList
      )
    }
    def withConfidence(__v: Double): QueryResponseInfoMessage = copy(confidence = __v)
    def getQueryResponseList: QueryResponseListMessage = queryResponseList.getOrElse(QueryResponseListMessage.defaultInstance)
    def clearQueryResponseList: QueryResponseInfoMessage = copy(queryResponseList = None)
    def withQueryResponseList(__v: QueryResponseListMessage): QueryResponseInfoMessage = copy(queryResponseList = Some(__v))
    def getField(__field: FieldDescriptor): Any = {
      __field.getNumber match {
        case 1 => {
          val __t = confidence
          // Returns null for 0.0 so the default reads as unset; field numbers other than 1 or 2
          // throw MatchError.
          if (__t != 0.0) __t else null
        }
        case 2 => queryResponseList.getOrElse(null)
      }
    }
    override def toString(): String = _root_.com.trueaccord.scalapb.TextFormat.printToUnicodeString(this)
    def companion = QueryResponseInfoMessage
}

object QueryResponseInfoMessage extends GeneratedMessageCompanion[QueryResponseInfoMessage] {
  implicit def messageCompanion: GeneratedMessageCompanion[QueryResponseInfoMessage] = this
  def fromFieldsMap(__fieldsMap: Map[FieldDescriptor, Any]): QueryResponseInfoMessage = {
    require(__fieldsMap.keys.forall(_.getContainingType() == descriptor), "FieldDescriptor does not match message type.")
    val __fields = descriptor.getFields
    // Fields are taken by position in the descriptor; an absent confidence becomes 0.0 and an
    // absent list becomes None.
    QueryResponseInfoMessage(
      __fieldsMap.getOrElse(__fields.get(0), 0.0).asInstanceOf[Double],
      __fieldsMap.get(__fields.get(1)).asInstanceOf[Option[QueryResponseListMessage]]
    )
  }
  /**
   * Index 11 follows the message order in the proto file, so reordering messages there changes it.
   */
  def descriptor = AdamProto.descriptor.getMessageTypes.get(11)
  def messageCompanionForField(__field: FieldDescriptor): GeneratedMessageCompanion[_] = {
    require(__field.getContainingType() == descriptor, "FieldDescriptor does not match message type.")
    var __out: GeneratedMessageCompanion[_] = null
    __field.getNumber match {
      // Only field 2 holds a message; any other field number throws MatchError.
      case 2 => __out = QueryResponseListMessage
    }
  __out
  }
  def enumCompanionForField(__field: FieldDescriptor): _root_.com.trueaccord.scalapb.GeneratedEnumCompanion[_] = throw new MatchError(__field)
  lazy val defaultInstance = QueryResponseInfoMessage(
  )
  implicit class QueryResponseInfoMessageLens[UpperPB](_l: _root_.com.trueaccord.lenses.Lens[UpperPB, QueryResponseInfoMessage]) extends _root_.com.trueaccord.lenses.ObjectLens[UpperPB, QueryResponseInfoMessage](_l) {
    def confidence: _root_.com.trueaccord.lenses.Lens[UpperPB, Double] = field(_.confidence)((c_, f_) => c_.copy(confidence = f_))
    /**
     * Reading yields the default list when unset, and writing always stores Some, so this lens
     * cannot clear the field.
     */
    def queryResponseList: _root_.com.trueaccord.lenses.Lens[UpperPB, QueryResponseListMessage] = field(_.getQueryResponseList)((c_, f_) => c_.copy(queryResponseList = Some(f_)))
    def optionalQueryResponseList: _root_.com.trueaccord.lenses.Lens[UpperPB, Option[QueryResponseListMessage]] = field(_.queryResponseList)((c_, f_) => c_.copy(queryResponseList = f_))
  }
  final val CONFIDENCE_FIELD_NUMBER = 1
  final val QUERYRESPONSELIST_FIELD_NUMBER = 2
}
