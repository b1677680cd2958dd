// Stands in for the MQTT client's Topic under its shrunk name: hands on to org.fusesource.mqtt.client.Topic.
package m.a.c.a;

import org.fusesource.mqtt.client.Topic;

public class m_2 {
    final Topic topic;

    public m_2(String name, l_2 qos) {
        topic = new Topic(name, qos.qos());
    }
}
