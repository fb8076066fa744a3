/*
 * Exposes a single request–response remote call, DoProgressiveQuery, which takes a
 * SimpleQueryMessage and returns one QueryResponseListMessage, over gRPC for both callers and
 * servers. Callers use the asynchronous stub, which yields a Scala Future, or the blocking stub,
 * which returns the reply directly. Servers register an AdamSearchStreaming implementation through
 * bindService. Both sides share one method descriptor that fixes the wire name and the message
 * marshallers.
 */
package ch.dorralia.dmi.dbis.adam.http.grpc.adam

import com.trueaccord.scalapb.grpc.Grpc
import io.grpc.{CallOptions, Channel, ServerServiceDefinition}
import io.grpc.stub.{AbstractStub, ServerCalls, StreamObserver}
import io.grpc.stub.ServerCalls.UnaryMethod

import scala.concurrent.{ExecutionContext, Future}

object AdamSearchStreamingGrpc {

  trait AdamSearchStreaming {
    def doProgressiveQuery(request: SimpleQueryMessage): Future[QueryResponseListMessage]
  }

  trait AdamSearchStreamingBlockingClient {
    def doProgressiveQuery(request: SimpleQueryMessage): QueryResponseListMessage
  }

  /**
   * Default options mean no deadline or other per-call settings until derived stubs add them.
   */
  class AdamSearchStreamingStub(channel: Channel, options: CallOptions = CallOptions.DEFAULT) extends AbstractStub[AdamSearchStreamingStub](channel, options) with AdamSearchStreaming {
    override def doProgressiveQuery(request: SimpleQueryMessage): Future[QueryResponseListMessage] = {
      // gRPC returns a Guava future here, so it is converted before being handed back as a Scala
      // Future.
      Grpc.guavaFuture2ScalaFuture(io.grpc.stub.ClientCalls.futureUnaryCall(channel.newCall(METHOD_DO_PROGRESSIVE_QUERY, options), request))
    }

    /**
     * AbstractStub calls this to produce the copies returned by its option-changing methods,
     * keeping the concrete stub type.
     */
    override def build(channel: Channel, options: CallOptions): AdamSearchStreamingStub = new AdamSearchStreamingStub(channel, options)
  }

  class AdamSearchStreamingBlockingStub(channel: Channel, options: CallOptions = CallOptions.DEFAULT) extends AbstractStub[AdamSearchStreamingBlockingStub](channel, options) with AdamSearchStreamingBlockingClient {
    override def doProgressiveQuery(request: SimpleQueryMessage): QueryResponseListMessage = {
      // Blocks the calling thread until the reply arrives; a failed call surfaces as a thrown
      // exception.
      io.grpc.stub.ClientCalls.blockingUnaryCall(channel.newCall(METHOD_DO_PROGRESSIVE_QUERY, options), request)
    }

    override def build(channel: Channel, options: CallOptions): AdamSearchStreamingBlockingStub = new AdamSearchStreamingBlockingStub(channel, options)
  }

  def bindService(serviceImpl: AdamSearchStreaming, executionContext: ExecutionContext): ServerServiceDefinition = {
    // This service name must match the one inside the method descriptor, since the builder rejects
    // methods belonging to another service.
    ServerServiceDefinition.builder("ch.dorralia.dmi.dbis.adam.http.grpc.AdamSearchStreaming")
      .addMethod(METHOD_DO_PROGRESSIVE_QUERY, ServerCalls.asyncUnaryCall(new UnaryMethod[SimpleQueryMessage, QueryResponseListMessage] {
        override def invoke(request: SimpleQueryMessage, observer: StreamObserver[QueryResponseListMessage]): Unit = {
          // The Future's result or failure is forwarded to the observer on the supplied execution
          // context.
          serviceImpl.doProgressiveQuery(request).onComplete(Grpc.completeObserver(observer))(executionContext)
        }
      }))
      .build()
  }

  def stub(channel: Channel): AdamSearchStreamingStub = new AdamSearchStreamingStub(channel)

  def blockingStub(channel: Channel): AdamSearchStreamingBlockingStub = new AdamSearchStreamingBlockingStub(channel)

  /**
   * Declared UNARY, so each call carries exactly one request and one response.
   */
  private[this] val METHOD_DO_PROGRESSIVE_QUERY: _root_.io.grpc.MethodDescriptor[SimpleQueryMessage, QueryResponseListMessage] =
    _root_.io.grpc.MethodDescriptor.create(
      _root_.io.grpc.MethodDescriptor.MethodType.UNARY,
      _root_.io.grpc.MethodDescriptor.generateFullMethodName("ch.dorralia.dmi.dbis.adam.http.grpc.AdamSearchStreaming", "DoProgressiveQuery"),
      new com.trueaccord.scalapb.grpc.Marshaller[SimpleQueryMessage](SimpleQueryMessage),
      new com.trueaccord.scalapb.grpc.Marshaller[QueryResponseListMessage](QueryResponseListMessage))
}
