// Example of the JS side (the app's JS bundle is not part of the project): the main component "papa" that
// MainRnActivity runs, calling the native modules and creating the native views the way the bundle does.
// src/test/java/com/evdeza/star/reactnative/ReactBridgeTest.java makes the same native calls.
import React from 'react';
import {AppRegistry, NativeModules, UIManager, findNodeHandle, requireNativeComponent, View} from 'react-native';

const {IntentModule, RequestOriginApi} = NativeModules;
const Fragment = requireNativeComponent('BaseReactNativeFragment');
const RoomItem = requireNativeComponent('RNRoomItemView');

class Papa extends React.Component {
  state = {index: null};

  async componentDidMount() {
    const json = await RequestOriginApi.requestRoomIndex();
    this.setState({index: JSON.parse(json)});
    // the native fragment is created by a view-manager command
    UIManager.dispatchViewManagerCommand(findNodeHandle(this.hall),
        UIManager.getViewManagerConfig('BaseReactNativeFragment').Commands.createHallFragment, []);
  }

  render() {
    return (
      <View style={{flex: 1}}>
        <Fragment style={{flex: 1}} ref={view => (this.hall = view)} />
        <RoomItem style={{height: 80}} nativeViewId="room-1" />
        <View onTouchEnd={() => IntentModule.bannerClick(3, '/modules/activity/index.html')} />
      </View>
    );
  }
}

AppRegistry.registerComponent('papa', () => Papa);
